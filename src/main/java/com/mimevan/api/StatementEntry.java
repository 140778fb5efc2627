package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A statement made of a list of statement items.
 */
public class StatementEntry extends Entity implements Parcelable {
    /**
     * Statement items. Each may hold an `Sms`, `Call`, `Credit`, `Purchase`, `Purchase2`,
     * `Hello`, `Imtu` or `Items` item, which is reached through the `as` methods of
     * [StatementItem].
     */
    private List<StatementItem> items;

    /**
     * Creates an empty statement object.
     */
    public StatementEntry() {
    }

    /**
     * Restores the entry from a parcel.
     */
    protected StatementEntry(Parcel in) {
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList then
        // returns null. An entry that had no list therefore stays null until getItems or addItem
        // creates one.
        items = in.createTypedArrayList(StatementItem.CREATOR);
    }

    public static final Creator<StatementEntry> CREATOR = new Creator<StatementEntry>() {
        @Override
        public StatementEntry createFromParcel(Parcel in) {
            return new StatementEntry(in);
        }

        @Override
        public StatementEntry[] newArray(int size) {
            return new StatementEntry[size];
        }
    };

    /**
     * Creates a statement object with the given items.
     */
    public StatementEntry(List<StatementItem> items) {
        // The given list is stored as is, not copied, so later changes through either reference
        // show in both.
        this();
        this.items = items;
    }

    /**
     * Adds a new StatementItem object to the entry.
     */
    public void addItem(StatementItem item) {
        // The list is created on first use, so an entry built by the no-argument constructor, or
        // read with a null list, still accepts items.
        if (items == null)
            items = new ArrayList<>();
        items.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The item count, or -1 for a null list, comes first, then each item through its own
        // writeToParcel.
        dest.writeTypedList(items);
    }

    /**
     * Returns a list of statement items where each must be inspected by its type,
     * so that the object may be casted to its respective subtype.
     *
     * @return List of statement items where each must be inspected by its type.
     */
    public List<StatementItem> getItems() {
        // Never returns null. The live list is returned, so adding to or removing from it changes
        // this entry.
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    /**
     * A single statement item, holding one of the `Sms`, `Call`, `Credit`, `Purchase`,
     * `Purchase2`, `Hello`, `Imtu` or `Items` items.
     */
    public static class StatementItem extends Entity implements Parcelable {
        /**
         * ID of the entry.
         */
        private String id;

        /**
         * Date of the entry.
         */
        private Date when;

        /**
         * The contained item, whose type is given by its [StatementItemType].
         */
        private ItemBase item;

        /**
         * Starts with no id, date or content. getItemType then reports kItemtypeUnknown and every
         * as method returns null.
         */
        public StatementItem() {
            this.item = null;
        }

        /**
         * The order id, time, item must match writeToParcel.
         */
        protected StatementItem(Parcel in) {
            id = in.readString();
            long tmpWhen = in.readLong();
            // -1 marks a missing date. A Date whose getTime() is exactly -1 is also read back as
            // null.
            when = tmpWhen == -1 ? null : new Date(tmpWhen);
            // writeParcelable stores the concrete class name, so this recreates the Sms, Call or
            // other subclass through that class's own CREATOR. The loader given here is used to
            // resolve the name.
            item = in.readParcelable(ItemBase.class.getClassLoader());
        }

        public StatementItem(String id, Date when, ItemBase item) {
            this();
            this.id = id;
            this.when = when;
            this.item = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeLong(when != null ? when.getTime() : -1);
            dest.writeParcelable(item, flags);
        }

        public static final Creator<StatementItem> CREATOR = new Creator<StatementItem>() {
            @Override
            public StatementItem createFromParcel(Parcel in) {
                return new StatementItem(in);
            }

            @Override
            public StatementItem[] newArray(int size) {
                return new StatementItem[size];
            }
        };

        /**
         * Returns the item as the `Call` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Call` instance if proper, or `null`.
         */
        public Call asCall() {
            // instanceof is false for null, so a missing item and an item of another kind both
            // give null. The other as methods behave the same way.
            return item instanceof Call? (Call) item : null;
        }

        /**
         * Returns the item as the `Credit` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Credit` instance if proper, or `null`.
         */
        public Credit asCredit() {
            return item instanceof Credit? (Credit) item : null;
        }

        /**
         * Returns the item as the `Hello` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Hello` instance if proper, or `null`.
         */
        public Hello asHello() {
            return item instanceof Hello? (Hello) item : null;
        }

        /**
         * Returns the item as the `Imtu` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Imtu` instance if proper, or `null`.
         */
        public Imtu asImtu() {
            return item instanceof Imtu? (Imtu) item : null;
        }

        /**
         * Returns the item as the `Items` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Items` instance if proper, or `null`.
         */
        public Items asItems() {
            return item instanceof Items? (Items) item : null;
        }

        /**
         * Returns the item as the `Purchase` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Purchase` instance if proper, or `null`.
         */
        public Purchase asPurchase() {
            return item instanceof Purchase? (Purchase) item : null;
        }

        /**
         * Returns the item as the `Purchase2` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Purchase2` instance if proper, or `null`.
         */
        public Purchase2 asPurchase2() {
            return item instanceof Purchase2? (Purchase2) item : null;
        }

        /**
         * Returns the item as the `Sms` instance, allowing access to the more specialized properties.
         *
         * @return The item casted to `Sms` instance if proper, or `null`.
         */
        public Sms asSms() {
            return item instanceof Sms? (Sms) item : null;
        }

        /**
         * ID of the entry.
         *
         * @return ID of the entry.
         */
        public String getID() {
            return id;
        }

        /**
         * Type of the contained statement entry item
         *
         * @return Type of the contained item, or `kItemtypeUnknown` if there is none.
         */
        public StatementItemType getItemType() {
            // A missing item reports kItemtypeUnknown rather than null. A present item reports
            // whatever type it holds.
            return item != null? item.getItemType() : StatementItemType.kItemtypeUnknown;
        }

        /**
         * Date of the entry.
         * @return Date of the entry.
         */
        public Date getWhen() {
            return when;
        }

        public void setItem(ItemBase item) {
            this.item = item;
        }
    }

    /**
     * Type of a statement item.
     */
    public enum StatementItemType {
        /**
         * The item's type is not known.
         */
        kItemtypeUnknown(0),

        /**
         * An `Sms` item.
         */
        kItemtypeSms(1),

        /**
         * A `Call` item.
         */
        kItemtypeCall(2),

        /**
         * A `Credit` item.
         */
        kItemtypeCredit(3),

        /**
         * A `Purchase` item, holding a `Payment`.
         */
        kItemtypePurchase(4),

        /**
         * A `Hello` item.
         */
        kItemtypeHello(5),

        /**
         * An `Imtu` item.
         */
        kItemtypeIMTU(6),

        /**
         * An `Items` item.
         */
        kItemtypeItems(7),

        /**
         * A `Purchase2` item, holding a `Payment2`.
         */
        kItemtypePurchase2(8);

        /**
         * fromKey looks constants up by this key, while parceling uses the ordinal. For the
         * constants as declared both agree: kItemtypePurchase2, for example, has key 8 and ordinal
         * 8. Inserting a constant out of order would split them.
         */
        private int key;

        StatementItemType(int key) {
            this.key = key;
        }

        /**
         * Linear search over all constants. A key with no match, such as 9 or -1, gives
         * kItemtypeUnknown instead of throwing.
         */
        protected static StatementItemType fromKey(int key) {
            for (StatementItemType type : StatementItemType.values())
                if (type.getKey() == key)
                    return type;

            return StatementItemType.kItemtypeUnknown;
        }

        /**
         * Retrieves the key of the type.
         *
         * @return Returns key of represented by the enum constant.
         */
        private int getKey() { return key; }
    }

    /**
     * Base of every statement item kind. Subclass constructors fix the type and there is no
     * setter, so the type only changes by reading a parcel.
     */
    public static class ItemBase extends Entity implements Parcelable {
        private StatementItemType type;

        /**
         * Subclasses pass the constant that matches their own kind.
         */
        protected ItemBase(StatementItemType type) {
            this.type = type;
        }

        protected ItemBase(Parcel in) {
            int _typeTmp = in.readInt();
            // The type is read as an ordinal. A value of -1 gives a null type, and any value at or
            // above the number of constants throws ArrayIndexOutOfBoundsException.
            type = _typeTmp == -1 ? null : StatementItemType.values()[_typeTmp];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The type is written first, so every subclass must call super.writeToParcel before
            // its own fields, and its parcel constructor must call super(in) first.
            dest.writeInt(type == null ? -1 : type.ordinal());
        }

        /**
         * This creator builds a plain ItemBase, for which every as method of StatementItem returns
         * null. Subclasses are rebuilt through their own creators.
         */
        public static final Creator<ItemBase> CREATOR = new Creator<ItemBase>() {
            @Override
            public ItemBase createFromParcel(Parcel in) {
                return new ItemBase(in);
            }

            @Override
            public ItemBase[] newArray(int size) {
                return new ItemBase[size];
            }
        };

        public StatementItemType getItemType() {
            return type;
        }
    }

    /**
     * Statement item for a sent SMS message.
     */
    public static class Sms extends ItemBase {
        /**
         * Cost of the sent SMS message.
         */
        private Money cost;

        /**
         * A list of SMS destinations (recipients) that were sent the message.
         */
        private List<Destination> dests;

        public Sms() {
            super(StatementItemType.kItemtypeSms);
        }

        /**
         * Initializes a new Sms object in the statement with specified parameters.
         * @param dests Destinations that were sent the SMS message.
         * @param cost Cost of the sent SMS message.
         */
        public Sms(List<Destination> dests, Money cost) {
            super(StatementItemType.kItemtypeSms);
            this.dests = dests;
            this.cost = cost;
        }

        /**
         * super(in) consumes the type written by ItemBase, then cost and dests follow in write
         * order.
         */
        protected Sms(Parcel in) {
            super(in);
            cost = in.readParcelable(Money.class.getClassLoader());
            // A null destination list round-trips as null.
            dests = in.createTypedArrayList(Destination.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(cost, flags);
            dest.writeTypedList(dests);
        }

        public static final Creator<Sms> CREATOR = new Creator<Sms>() {
            @Override
            public Sms createFromParcel(Parcel in) {
                return new Sms(in);
            }

            @Override
            public Sms[] newArray(int size) {
                return new Sms[size];
            }
        };

        /**
         * Cost of the SMS message.
         *
         * @return Cost of the SMS message.
         */
        public Money getCost() {
            return cost;
        }

        /**
         * A list of SMS destinations (recipients) that were sent the message.
         *
         * @return List of SMS destinations (recipients) that were sent the message.
         */
        public List<Destination> getDestinations() {
            return dests;
        }
    }

    /**
     * Statement item for a call.
     */
    public static class Call extends ItemBase {
        /**
         * Cost of the call.
         */
        private Money cost;

        /**
         * Destination that was called.
         */
        private Destination destination;

        /**
         * Name of the package that applied to the call, if any.
         */
        private String packageName;

        /**
         * Countries of the package.
         */
        private List<String> packageCountries;

        /**
         * Minutes of the package.
         */
        private int packageMinutes;

        /**
         * Rate of the package.
         */
        private Money packageRate;

        /**
         * Duration of the call.
         */
        private float duration;

        public Call() {
            super(StatementItemType.kItemtypeCall);
        }

        /**
         * Creates a new call object in the statement entry.
         * @param cost Cost of the call.
         * @param destination Destination of the call.
         * @param duration Duration of the call.
         */
        public Call(Money cost, Destination destination, float duration) {
            super(StatementItemType.kItemtypeCall);
            this.cost = cost;
            this.destination = destination;
            this.duration = duration;
        }

        /**
         * The order cost, destination, duration, packageName, packageCountries, packageMinutes,
         * packageRate must match writeToParcel.
         */
        protected Call(Parcel in) {
            super(in);
            cost = in.readParcelable(Money.class.getClassLoader());
            destination = in.readParcelable(Destination.class.getClassLoader());
            duration = in.readFloat();
            packageName = in.readString();
            packageCountries = in.createStringArrayList();
            packageMinutes = in.readInt();
            packageRate = in.readParcelable(Money.class.getClassLoader());
        }

        public Call(Money cost, Destination destination, float duration,
                    String packageName, List<String> packageCountries, int packageMinutes, Money packageRate) {
            // Chains to the three-argument constructor, which also sets the call type.
            this(cost, destination, duration);
            this.packageName = packageName;
            this.packageCountries = packageCountries;
            this.packageMinutes = packageMinutes;
            this.packageRate = packageRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(cost, flags);
            dest.writeParcelable(destination, flags);
            dest.writeFloat(duration);
            dest.writeString(packageName);
            dest.writeStringList(packageCountries);
            dest.writeInt(packageMinutes);
            dest.writeParcelable(packageRate, flags);
        }

        public static final Creator<Call> CREATOR = new Creator<Call>() {
            @Override
            public Call createFromParcel(Parcel in) {
                return new Call(in);
            }

            @Override
            public Call[] newArray(int size) {
                return new Call[size];
            }
        };

        /**
         * Returns the cost of the call.
         */
        public Money getCost() {
            return cost;
        }

        /**
         * Returns the duration of the call.
         */
        public float getDuration() {
            return duration;
        }

        /**
         * Returns the destination of the call.
         */
        public Destination getDestination() {
            return destination;
        }

        /**
         * Countries of the package.
         */
        public List<String> getPackageCountries() {
            return packageCountries;
        }

        /**
         * Minutes of the package.
         */
        public int getPackageMinutes() {
            return packageMinutes;
        }

        /**
         * Name of the package that applied to the call, if any.
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * Rate of the package.
         */
        public Money getPackageRate() {
            return packageRate;
        }
    }

    /**
     * Statement item for a credit operation.
     */
    public static class Credit extends ItemBase {
        /**
         * Operation that took place.
         */
        private String operation;

        /**
         * Sender of the operation, if any.
         */
        private String sender;

        /**
         * Receiver of the operation, if any.
         */
        private String receiver;

        /**
         * Wallet involved in the operation, if any.
         */
        private String wallet;

        /**
         * The amount of credits of the operation.
         */
        private Money credits;

        public Credit() {
            super(StatementItemType.kItemtypeCredit);
        }

        public Credit(String operation, String sender, String receiver, Money credits, String wallet) {
            super(StatementItemType.kItemtypeCredit);
            this.operation = operation;
            this.sender = sender;
            this.receiver = receiver;
            this.credits = credits;
            this.wallet = wallet;
        }

        /**
         * credits is read before wallet, matching writeToParcel rather than the field declaration
         * order. Both sides must change together.
         */
        protected Credit(Parcel in) {
            super(in);
            operation = in.readString();
            sender = in.readString();
            receiver = in.readString();
            credits = in.readParcelable(Money.class.getClassLoader());
            wallet = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(operation);
            dest.writeString(sender);
            dest.writeString(receiver);
            dest.writeParcelable(credits, flags);
            dest.writeString(wallet);
        }

        public static final Creator<Credit> CREATOR = new Creator<Credit>() {
            @Override
            public Credit createFromParcel(Parcel in) {
                return new Credit(in);
            }

            @Override
            public Credit[] newArray(int size) {
                return new Credit[size];
            }
        };

        /**
         * The amount of credits of the operation.
         *
         * @return The amount of credits of the operation.
         */
        public Money getCredits() {
            return credits;
        }

        /**
         * A string that represents the operation that took place in the `Credit` object.
         *
         * @return A string that represents the operation that took place in the `Credit` object.
         */
        public String getOperation() {
            return operation;
        }

        /**
         * Receiver of the operation described by the `Credit` object, if any.
         *
         * @return Receiver of the operation described by the `Credit` object, if any.
         */
        public String getReceiver() {
            return receiver;
        }

        /**
         * Sender of the operation described by the `Credit` object, if any.
         *
         * @return Sender of the operation described by the `Credit` object, if any.
         */
        public String getSender() {
            return sender;
        }

        /**
         * Specifies the wallet that was involved in the operation described by the `Credit` object.
         *
         * @return Specifies the wallet that was involved in the operation described by the `Credit`
         * object, if any.
         */
        public String getWallet() {
            return wallet;
        }
    }

    /**
     * Statement item for a purchase, holding a `Payment`.
     */
    public static class Purchase extends ItemBase {
        public Purchase() {
            super(StatementItemType.kItemtypePurchase);
        }

        /**
         * Initializes a new purchase statement item with specified parameters.
         */
        public Purchase(Payment payment) {
            super(StatementItemType.kItemtypePurchase);
            this.payment = payment;
        }

        protected Purchase(Parcel in) {
            super(in);
            // The payment is the only field after the type.
            payment = in.readParcelable(Payment.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(payment, flags);
        }

        public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
            @Override
            public Purchase createFromParcel(Parcel in) {
                return new Purchase(in);
            }

            @Override
            public Purchase[] newArray(int size) {
                return new Purchase[size];
            }
        };

        /**
         * Returns the payment object.
         *
         * @return The payment object.
         */
        public Payment getPayment() {
            return payment;
        }

        /**
         * Payment of the purchase.
         */
        private Payment payment;

    }

    /**
     * Statement item for a purchase, holding a `Payment2`.
     */
    public static class Purchase2 extends ItemBase {
        private Payment2 payment2;

        public Purchase2() {
            super(StatementItemType.kItemtypePurchase2);
        }

        protected Purchase2(Parcel in) {
            super(in);
            payment2 = in.readParcelable(Payment2.class.getClassLoader());
        }

        public Purchase2(Payment2 payment2) {
            // this() sets the kItemtypePurchase2 type before the payment is stored.
            this();
            this.payment2 = payment2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(payment2, flags);
        }

        public static final Creator<Purchase2> CREATOR = new Creator<Purchase2>() {
            @Override
            public Purchase2 createFromParcel(Parcel in) {
                return new Purchase2(in);
            }

            @Override
            public Purchase2[] newArray(int size) {
                return new Purchase2[size];
            }
        };

        /**
         * Returns the payment object.
         *
         * @return The payment object.
         */
        public Payment2 getPayment2() {
            return payment2;
        }
    }

    /**
     * Statement item for an operation on store items.
     */
    public static class Items extends ItemBase {
        /**
         * Operation that took place.
         */
        private String operation;

        /**
         * Sender of the operation, if any.
         */
        private String sender;

        /**
         * Receiver of the operation, if any.
         */
        private String receiver;

        /**
         * Quantity of the items.
         */
        private int quantity;

        /**
         * The store item of the operation.
         */
        private StoreItemEntry item;

        public Items() {
            super(StatementItemType.kItemtypeItems);
        }

        /**
         * The order operation, sender, receiver, quantity, item must match writeToParcel.
         */
        protected Items(Parcel in) {
            super(in);
            operation = in.readString();
            sender = in.readString();
            receiver = in.readString();
            quantity = in.readInt();
            item = in.readParcelable(StoreItemEntry.class.getClassLoader());
        }

        public Items(String operation, String sender, String receiver, int quantity, StoreItemEntry item) {
            this();
            this.operation = operation;
            this.sender = sender;
            this.receiver = receiver;
            this.quantity = quantity;
            this.item = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(operation);
            dest.writeString(sender);
            dest.writeString(receiver);
            dest.writeInt(quantity);
            dest.writeParcelable(item, flags);
        }

        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel in) {
                return new Items(in);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        /**
         * Returns the operation.
         *
         * @return The operation.
         */
        public String getOperation() {
            return operation;
        }
        public int getQuantity() {
            return quantity;
        }
        public String getReceiver() {
            return receiver;
        }
        public String getSender() {
            return sender;
        }
        /**
         * Returns the store item of the operation, the same object held in the item field.
         */
        public StoreItemEntry getWallet() {
            return item;
        }
    }

    /**
     * Statement item for a top-up, holding a `TopUp`.
     */
    public static class Imtu extends ItemBase {

        /**
         * Initializes a new IMTU statement item with the specified top-up.
         * @param topup Top-up of the item.
         */
        public Imtu(TopUp topup) {
            super(StatementItemType.kItemtypeIMTU);
            this.topup = topup;
        }

        protected Imtu(Parcel in) {
            super(in);
            // topup follows the type, as writeToParcel writes it.
            topup = in.readParcelable(TopUp.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(topup, flags);
        }

        public static final Creator<Imtu> CREATOR = new Creator<Imtu>() {
            @Override
            public Imtu createFromParcel(Parcel in) {
                return new Imtu(in);
            }

            @Override
            public Imtu[] newArray(int size) {
                return new Imtu[size];
            }
        };

        /**
         * Top-up of this IMTU statement item.
         */
        private TopUp topup;

        /**
         * Returns the topup object.
         * @returns The topup object.
         */
        public TopUp getTopUp() {
            return topup;
        }

        /**
         * Initializes an empty IMTU statement item.
         */
        public Imtu() {
            super(StatementItemType.kItemtypeIMTU);
        }
    }

    /**
     * Statement item of the `Hello` type, carrying credits and points.
     */
    public static class Hello extends ItemBase {
        /**
         * Initializes a new Hello statement item with specified credits and points.
         * @param points Points of the item.
         * @param credits Credits of the item.
         */
        public Hello(int points, Money credits) {
            // this() sets the kItemtypeHello type before points and credits are stored.
            this();
            this.points = points;
            this.credits = credits;
        }

        protected Hello(Parcel in) {
            super(in);
            // Points come before credits, the order writeToParcel uses.
            points = in.readInt();
            credits = in.readParcelable(Money.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(points);
            dest.writeParcelable(credits, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Hello> CREATOR = new Creator<Hello>() {
            @Override
            public Hello createFromParcel(Parcel in) {
                return new Hello(in);
            }

            @Override
            public Hello[] newArray(int size) {
                return new Hello[size];
            }
        };

        /**
         * The credits of the item.
         *
         * @return The credits of the item.
         */
        public Money getCredits() {
            return credits;
        }

        /**
         * The points of the item.
         *
         * @return The points of the item.
         */
        public int getPoints() {
            return points;
        }

        /**
         * Points of the item.
         */
        private int points;

        /**
         * Credits of the item.
         */
        private Money credits;

        /**
         * Initializes an empty Hello statement item.
         */
        public Hello() {
            super(StatementItemType.kItemtypeHello);
        }
    }
}
