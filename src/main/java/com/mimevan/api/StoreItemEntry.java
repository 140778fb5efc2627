package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class StoreItemEntry.
 * <br><br><b>Entity class.</b>
 */
public class StoreItemEntry extends Entity implements Parcelable {
    
    /** The id. */
    private int id;
    
    /** The type. */
    private String type;
    
    /** The credits. */
    private Money credits;
    
    /** The price. */
    private Money price;
    
    /** The vat. */
    private Money vat;
    
    /** The name. */
    private String name;
    
    /** The pack minutes. */
    private int packMinutes;
    
    /** The pack countries. */
    private List<String> packCountries;
    
    /** The created. */
    private Date created;
    
    /** The expires. */
    private Date expires;
    
    /** The old price. */
    private Money oldPrice;
    
    /** The template. */
    private String template;
    
    /** The disabled. */
    private boolean disabled;

    /** The popular. */
    private boolean popular;
    
    /**
     * These fields have no parcel-independent defaults. The constructors that take a type and
     * credits start roles as a list holding "USER". The single-id constructor leaves roles null,
     * like every other reference field here.
     */
    private List<String> roles;
    private Money fixedFee;
    private Money variableFee;
    /**
     * The percentages and promotion value are boxed Floats so they can be null. They are parcelled
     * with writeSerializable, which round-trips null; writeFloat would not.
     */
    private Float variableFeePercentage;
    private Float commissionPercentage;
    private Money commission;
    private String promotionType;
    private Float promotionValue;

    /**
     * Instantiates a new store item.
     *
     * @param id the id
     */
    public StoreItemEntry(int id) {
    	// Only the id is set. roles and packCountries stay null, so the size getters return 0 but
    	// the item getters throw NullPointerException.
    	this.id = id;
    }
    
    /**
     * Instantiates a new store item.
     *
     * @param id the id
     * @param type the type
     * @param credits the credits
     */
    public StoreItemEntry(int id, String type, Money credits) {
    	setId(id);
    	setType(type);
    	setCredits(credits);
    	// Default role list for new items. The 14- and 16-argument constructors chain through
    	// here. The 16-argument one then replaces this list with its own roles argument, even when
    	// that argument is null.
    	roles = new ArrayList<>();
    	roles.add("USER");
    }
    
    /**
     * Instantiates a new store item.
     *
     * @param id the id
     * @param type the type
     * @param credits the credits
     * @param price the price
     */
    public StoreItemEntry(int id, String type, Money credits, Money price) {
    	this(id, type, credits);
    	setPrice(price);
    }
    
    /**
     * Instantiates a new store item.
     *
     * @param id the id
     * @param type the type
     * @param credits the credits
     * @param price the price
     * @param vat the vat
     * @param name the name
     * @param packMinutes the pack minutes
     * @param packCountries the pack countries
     * @param created the created
     * @param expires the expires
     * @param oldPrice the old price
     * @param template the template
     * @param disabled the disabled
     * @param popular the popular
     */
    public StoreItemEntry(int id, String type, Money credits, Money price, Money vat,
    		String name, int packMinutes, List<String> packCountries,
    		Date created, Date expires, Money oldPrice,String template,
    		boolean disabled, boolean popular) {
    	this(id, type, credits, price);
    	this.vat = vat;
    	this.name = name;
    	this.packMinutes = packMinutes;
    	this.packCountries = packCountries;
    	this.created = created;
    	this.expires = expires;
    	this.oldPrice = oldPrice;
    	this.template = template;
    	this.disabled = disabled;
        this.popular = popular;
    }

    /**
     * This is the only constructor that sets roles and promotionType. fixedFee, variableFee,
     * commission, both percentages and promotionValue stay null until their setters are called.
     */
    public StoreItemEntry(int id, String type, Money credits, Money price, Money vat,
                          String name, int packMinutes, List<String> packCountries,
                          Date created, Date expires, Money oldPrice,String template,
                          boolean disabled, boolean popular, List<String> roles, String promotionType) {
        this(id, type, credits, price, vat, name, packMinutes, packCountries,
                created, expires, oldPrice, template, disabled, popular);
        this.roles = roles;
        this.promotionType = promotionType;
    }
    
    /**
     * The reads must follow writeToParcel field for field, in the same order and with the same
     * types. A field added or moved on one side only shifts every later read and corrupts the rest
     * of the object.
     */
    protected StoreItemEntry(Parcel in) {
        id = in.readInt();
        type = in.readString();
        credits = in.readParcelable(Money.class.getClassLoader());
        price = in.readParcelable(Money.class.getClassLoader());
        vat = in.readParcelable(Money.class.getClassLoader());
        name = in.readString();
        packMinutes = in.readInt();
        packCountries = in.createStringArrayList();
        long created_long = in.readLong();
        // -1 is the marker for a null date. A real date of exactly -1 ms since the epoch would
        // therefore come back as null.
        created = created_long==-1?null:new Date(created_long);
        long expires_long = in.readLong();
        expires = expires_long==-1?null:new Date(expires_long);
        oldPrice = in.readParcelable(Money.class.getClassLoader());
        template = in.readString();
        disabled = in.readByte() != 0;
        popular = in.readByte() != 0;
        roles = in.createStringArrayList();
        fixedFee = in.readParcelable(Money.class.getClassLoader());
        variableFee = in.readParcelable(Money.class.getClassLoader());
        commission = in.readParcelable(Money.class.getClassLoader());
        // writeSerializable(null) reads back as null, so the cast keeps an unset percentage unset
        // instead of turning it into 0.
        variableFeePercentage = (Float)in.readSerializable();
        commissionPercentage = (Float)in.readSerializable();
        promotionType = in.readString();
        promotionValue = (Float)in.readSerializable();
    }

    /**
     * Gets the comission amount.
     *
     * @return the comission amount
     */
    public Money getCommission() {
        return commission;
    }

    /**
     * Gets the comission amount percentage.
     *
     * @return the comission amount percentage
     */
    public Float getCommissionPercentage() {
        return commissionPercentage;
    }

    /**
     * Gets the created.
     *
     * @return the created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Gets the credits.
     *
     * @return the credits
     */
    public Money getCredits() {
        return credits;
    }

    /**
     * Gets the expires.
     *
     * @return the expires
     */
    public Date getExpires() {
        return expires;
    }

    /**
     * Get fixedFee
     * @return fixedFee
     */
    public Money getFixedFee() {
        return fixedFee;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the old price.
     *
     * @return the old price
     */
    public Money getOldPrice() {
        return oldPrice;
    }

    /**
     * Gets the pack countries.
     *
     * @return the pack countries
     */
    public List<String> getPackCountries() {
    	return packCountries;
    }

    /**
     * Get the pack countries item at index.
     * @param index of item
     * @return pack countries item at index
     */
    public String getPackCountriesItem(int index) {
    	// Throws NullPointerException when packCountries is null and IndexOutOfBoundsException
    	// outside 0..size-1. Check getPackCountriesSize first.
    	return packCountries.get(index);
    }

    /**
     * Get the pack countries size.
     * @return the size
     */
    public int getPackCountriesSize() {
        // A null list counts as empty, so a loop bounded by this size never calls
        // getPackCountriesItem on null.
        return packCountries == null ? 0 : packCountries.size();
    }

    /**
     * Gets the pack minutes.
     *
     * @return the pack minutes
     */
    public int getPackMinutes() {
        return packMinutes;
    }

    /**
     * Gets the price.
     *
     * @return the price
     */
    public Money getPrice() {
        return price;
    }

    /**
     * Get promotion type
     * @return the promotion type
     */
    public String getPromotionType() {
        return promotionType;
    }

    /**
     * Get promotion value
     * @return the promotion value
     */
    public Float getPromotionValue() {
        return promotionValue;
    }

    /**
     * Get roles
     * @return the List of roles
     */
    public List<String> getRoles() {
        return roles;
    }

    /**
     * Get the role item.
     * @param index the index
     * @return role item at index position
     */
    public String getRolesItem(int index) {
        // Same contract as getPackCountriesItem: it throws on a null list or an index out of
        // range, while getRolesSize returns 0 for null.
        return roles.get(index);
    }

    /**
     * Get the roles size.
     * @return the size
     */
    public int getRolesSize() {
        return roles == null ? 0 : roles.size();
    }

    /**
     * Gets the template.
     *
     * @return the template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Get variableFee
     * @return variableFee
     */
    public Money getVariableFee() {
        return variableFee;
    }

    /**
     * Gets the variable Fee percentage.
     *
     * @return the variable fee percentage
     */
    public Float getVariableFeePercentage() {
        return variableFeePercentage;
    }

    /**
     * Gets the vat.
     *
     * @return the vat
     */
    public Money getVat() {
        return vat;
    }

    /**
     * Checks if is disabled.
     *
     * @return true, if is disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Checks if is popular.
     *
     * @return true, if is popular
     */
    public boolean isPopular() {
        return popular;
    }

    /**
     * Sets the comission amount.
     *
     * @param commission the commission amount set
     */
    public void setCommission(Money commission) {
        this.commission = commission;
    }

    /**
     * Sets the comission amount percentage.
     *
     * @param commissionPercentage the commission amount percentage set
     */
    public void setCommissionPercentage(float commissionPercentage) {this.commissionPercentage = commissionPercentage;}


    /**
     * Sets the comission amount percentage.
     * 
     * @param commissionPercentage the commission amount percentage set
     */
    public void setCommissionPercentage(Float commissionPercentage) {this.commissionPercentage = commissionPercentage;}

    /**
     * Sets the created.
     *
     * @param created the new created
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Sets the credits.
     *
     * @param credits the new credits
     */
    public void setCredits(Money credits) {
        this.credits = credits;
    }

    /**
     * Sets the disabled.
     *
     * @param disabled the new disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sets the expires.
     *
     * @param expires the new expires
     */
    public void setExpires(Date expires) {
        this.expires = expires;
    }


    /**
     * Set fixedFee
     * @param fixedFee the fixed fee set
     */
    public void setFixedFee(Money fixedFee) {
        this.fixedFee = fixedFee;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the old price.
     *
     * @param oldPrice the new old price
     */
    public void setOldPrice(Money oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * Sets the pack countries.
     *
     * @param packCountries the new pack countries
     */
    public void setPackCountries(List<String> packCountries) {

        this.packCountries = packCountries;
    }

    /**
     * Sets the pack minutes.
     *
     * @param packMinutes the new pack minutes
     */
    public void setPackMinutes(int packMinutes) {
        this.packMinutes = packMinutes;
    }

    /**
     * Sets the popular.
     *
     * @param popular the new popular
     */
    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    /**
     * Sets the price.
     *
     * @param price the new price
     */
    public void setPrice(Money price) {
        this.price = price;
    }

    /**
     * Set the promotion type
     * @param promotionType the promotion type to set
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * Set the promotion value
     * @param promotionValue the promotion value to set
     */
    public void setPromotionValue(float promotionValue) {this.promotionValue = promotionValue;}

    /**
     * Set the promotion value
     * @param promotionValue the promotion value to set
     */
    public void setPromotionValue(Float promotionValue) {this.promotionValue = promotionValue;}

    /**
     * Set roles
     * @param roles the roles to set
     */
    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Sets the template.
     *
     * @param template the new template
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set variableFee
     * @param variableFee the variable fee set
     */
    public void setVariableFee(Money variableFee) {
        this.variableFee = variableFee;
    }

    /**
     * Sets the variable Fee percentage.
     * 
     * @param variableFeePercentage the variable fee percentage set
     */
    public void setVariableFeePercentage(float variableFeePercentage) {
    	// The primitive overload can never clear the value. Use the Float overload with null to
    	// mark the percentage as unset.
    	this.variableFeePercentage = variableFeePercentage;
    }

    /**
     * Sets the variable Fee percentage.
     * 
     * @param variableFeePercentage the variable fee percentage set
     */
    public void setVariableFeePercentage(Float variableFeePercentage) {
    	this.variableFeePercentage = variableFeePercentage;
    }

    /**
     * Sets the vat.
     *
     * @param vat the new vat
     */
    public void setVat(Money vat) {
        this.vat = vat;
    }

    @Override
    public int describeContents() {
        // 0 because nothing here writes a file descriptor into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeParcelable(credits, flags);
        dest.writeParcelable(price, flags);
        dest.writeParcelable(vat, flags);
        dest.writeString(name);
        dest.writeInt(packMinutes);
        dest.writeStringList(packCountries);
        // Null dates are written as -1. For example, created == null writes -1L, and the Parcel
        // constructor turns -1L back into null.
        dest.writeLong(created!=null?created.getTime():-1);
        dest.writeLong(expires!=null?expires.getTime():-1);
        dest.writeParcelable(oldPrice, flags);
        dest.writeString(template);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeStringList(roles);
        dest.writeParcelable(fixedFee, flags);
        dest.writeParcelable(variableFee, flags);
        dest.writeParcelable(commission, flags);
        // The Floats go last in the same order the constructor reads them: variableFeePercentage,
        // commissionPercentage, promotionType, promotionValue.
        dest.writeSerializable(variableFeePercentage);
        dest.writeSerializable(commissionPercentage);
        dest.writeString(promotionType);
        dest.writeSerializable(promotionValue);
    }

    /**
     * Parcelable requires a public static field named CREATOR. Parcel.readParcelable looks it up
     * by that name to rebuild items, including the item nested in TopUp.
     */
    public static final Creator<StoreItemEntry> CREATOR = new Creator<StoreItemEntry>() {
        @Override
        public StoreItemEntry createFromParcel(Parcel in) {
            return new StoreItemEntry(in);
        }

        @Override
        public StoreItemEntry[] newArray(int size) {
            return new StoreItemEntry[size];
        }
    };
}
