package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class UserInfo.
 * <br><br><b>Entity class.</b>
 */
public class UserInfo extends Entity implements Parcelable {


    /** The full name. */
    private String fullName;
    
    /** The email. */
    private String email;
    
    /** The mobile. */
    private PhoneField mobile;

    /** The phone. */
    private PhoneField phone;

    /** The billing currency. */
    private String billingCurrency;
    
    /**
     * Kept separate from billingCurrency. The two-argument constructor sets both to "usd".
     */
    private String displayCurrency;
    
    /** The billing gateway. */
    private String billingGateway;
    /**
     * Can be null after the constructors that pass roles through. Use getRolesSize, which treats
     * null as empty.
     */
    private List<String> roles;

    private String currentCountry;
    private String currentCity;
    private String nationality;

    /**
     * Instantiates a new user info with an empty roles list.
     */
    public UserInfo() {
    	// Starts with an empty list, so getRolesSize is 0 and getRoles is not null for an object
    	// built with no arguments.
    	roles = new ArrayList<>();
    }
    
    /**
     * Instantiates a new user info.
     *
     * @param fullName the full name
     * @param email the email
     */
    public UserInfo(String fullName, String email) {
    	// Both currencies default to lowercase "usd". Through the chained constructors, roles,
    	// mobile and phone end up null.
    	this(fullName, email, "usd", "usd");
    }

    /**
     * Instantiates a new User info
     * @param fullName the full name
     * @param email the email
     * @param mobile the mobile
     * @param phone the phone
     * @param roles the roles
     * @param billingCurrency the user current billing currency
     * @param displayCurrency the displayed currency
     * @param billingGateway the billing gateway
     * @param currentCountry the current country
     * @param currentCity the current city
     * @param nationality the nationality
     */
    protected UserInfo(String fullName, String email, PhoneField mobile, PhoneField phone, List<String> roles,
                    String billingCurrency, String displayCurrency, String billingGateway,
                    String currentCountry, String currentCity, String nationality) {
        this();
        setFullName(fullName);
        setEmail(email);
        this.mobile = mobile;
        this.phone = phone;
        // Stores the caller's list itself, not a copy. Later changes to that list show up here.
        this.roles = roles;
        setBillingCurrency(billingCurrency);
        setDisplayCurrency(displayCurrency);
        this.billingGateway = billingGateway;
        this.currentCountry = currentCountry;
        this.currentCity = currentCity;
        this.nationality = nationality;
    }

    /**
     * Instantiates a new user info.
     *
     * @param fullName the full name
     * @param email the email
     * @param billingCurrency the user current billing currency
     * @param displayCurrency the displayed currency
     */
    public UserInfo(String fullName, String email, String billingCurrency, String displayCurrency) {
    	// Passes null roles, so the empty list from the no-argument constructor is replaced by
    	// null.
    	this(fullName, email, null, billingCurrency, displayCurrency, null, null);
    }
    
    /**
     * Instantiates a new UserInfo.
     *
     * @param fullName the full name
     * @param email the email
     * @param roles the roles
     * @param billingCurrency the user current billing currency
     * @param displayCurrency the displayed currency
     * @param mobile the mobile
     * @param phone the phone
     */
    public UserInfo(String fullName, String email, List<String> roles,
                    String billingCurrency, String displayCurrency, PhoneField mobile, PhoneField phone) {
        // The gateway defaults to "WORLDPAY", and the location fields default to "" rather than
        // null.
        this(fullName, email, mobile, phone, roles, billingCurrency, displayCurrency, "WORLDPAY", "", "", "");


    }

    /**
     * Sets the billing currency.
     *
     * @param billingCurrency the new billing currency
     */
    public void setBillingCurrency(String billingCurrency) {
        this.billingCurrency = billingCurrency;
    }

    /**
     *  Set billing gateway
     * @param billingGateway the billing gateway to set
     */
    private void setBillingGateway(String billingGateway) {this.billingGateway = billingGateway;}

    /**
     * Sets the email.
     *
     * @param email the new email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets the full name.
     *
     * @param fullName the new full name
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Sets the mobile.
     *
     * @param mobile the new mobile
     */
    public void setMobile(PhoneField mobile) {
        this.mobile = mobile;
    }

    /**
     * Sets the phone.
     *
     * @param phone the new phone
     */
    public void setPhone(PhoneField phone) {
        this.phone = phone;
    }

    /**
     * Sets the roles.
     *
     * @param roles the new roles
     */
    public void setRoles(List<String> roles) {
    	this.roles = roles;
    }
    
    /**
     * Gets the billing currency.
     *
     * @return the billing currency
     */
    public String getBillingCurrency() {
        return billingCurrency;
    }


    /**
     * Get the billing gateway
     * @return the billing gateway
     */
    public String getBillingGateway() {return billingGateway;}
    
    /**
     * Gets the email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }
    
    /**
     * Gets the full name.
     *
     * @return the full name
     */
    public String getFullName() {
        return fullName;
    }
    
    /**
     * Gets the mobile.
     *
     * @return the mobile
     */
    public PhoneField getMobile() {
        return mobile;
    }
    
    /**
     * Gets the phone.
     *
     * @return the phone
     */
    public PhoneField getPhone() {
        return phone;
    }
    
    /**
     * Gets the roles.
     *
     * @return the roles
     */
    public List<String> getRoles() {
    	return roles;
    }

    /**
     * Get role item index.
     * @param index the index of item
     * @return role item
     */
    public String getRolesItem(int index) {
        // Throws NullPointerException when roles is null and IndexOutOfBoundsException outside
        // 0..size-1.
        return roles.get(index);
    }

    /**
     * Get roles size.
     * @return the size
     */
    public int getRolesSize() {
        // A null roles list counts as empty.
        return roles == null ? 0 : roles.size();
    }

    /**
     * Sets the currency of display
     * @param displayCurrency the new currency to display
     */
    public void setDisplayCurrency(String displayCurrency) {this.displayCurrency = displayCurrency;}

    /**
     * Get the currency to display
     * @return the currency to display
     */
    public String getDisplayCurrency() {return displayCurrency;}


    /**
     * Get the current country.
     * @return the current country
     **/
    public String getCurrentCountry() {return currentCountry;}


    /**
     * Define the current country
     * @param currentCountry the current country to set
     **/
    public void setCurrentCountry(String currentCountry) {this.currentCountry = currentCountry;}


    /**
     * Get the current City.
     * @return the city name
     **/
    public String getCurrentCity() {return currentCity;}

    /**
     * Define the current City.
     * @param currentCity the City set
     **/
    public void setCurrentCity(String currentCity) {this.currentCity = currentCity;}

    /**
     * Get the nationality.
     * @return the nationality
     **/
    public String getNationality() {return nationality;}

    /**
     * Define the user nationality country
     * @param nationality the nationality to set
     **/
    public void setNationality(String nationality) {this.nationality = nationality;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. roles sits between
        // billingGateway and currentCountry on both sides.
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeParcelable(mobile,flags);
        dest.writeParcelable(phone,flags);
        dest.writeString(billingCurrency);
        dest.writeString(displayCurrency);
        dest.writeString(billingGateway);
        dest.writeStringList(roles);
        dest.writeString(currentCountry);
        dest.writeString(currentCity);
        dest.writeString(nationality);
    }

    /**
     * Reads mirror writeToParcel. roles comes back as a new ArrayList, or null if null was
     * written.
     */
    protected UserInfo(Parcel in) {
        fullName = in.readString();
        email = in.readString();
        mobile = in.readParcelable(PhoneField.class.getClassLoader());
        phone = in.readParcelable(PhoneField.class.getClassLoader());
        billingCurrency = in.readString();
        displayCurrency = in.readString();
        billingGateway = in.readString();
        roles = in.createStringArrayList();
        currentCountry = in.readString();
        currentCity = in.readString();
        nationality = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
