/*
 * Holds the details of one trip in a single shared object: the provider and vehicle, fares, fees
 * and estimates, pickup and drop-off points, payment and ride-kind flags, and trip-screen values.
 * Apart from getInstance and clear, every member is a plain getter or setter that stores or
 * returns a field directly, with no checks or copies. clear wipes every account-bound field back
 * to null, 0 or false in one call. Setters can run in any order, and a field that is never set
 * keeps its default null, 0 or false.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the trip in progress, filled by ParseContent from server replies.
 */
public class CurrentTrip {

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so all
     * screens share one trip state.
     */
    private static final CurrentTrip instance = new CurrentTrip();
    private AutocompleteSessionToken autocompleteSessionToken;
    private ArrayList<Country> countryCodes;
    /**
     * The provider fields are plain strings set one at a time; nothing here checks that they
     * belong to the same provider, and clear nulls them all.
     */
    private String providerFirstName;
    private String providerLastName;
    private String providerId;
    private String providerCarModel;
    private String providerCarNumber;
    private String providerProfileImage;
    private String providerPhone;
    /**
     * The rating is kept as text, so callers must parse it before doing arithmetic with it.
     */
    private String rating;
    private String phoneCountryCode;
    private String providerDeviceToken;
    private String providerCarColor;
    private String providerCarBrand;
    /**
     * Money and count fields default to 0 and return to 0 on clear, so a stored 0 cannot be told
     * apart from a value never set.
     */
    private double priceForWaitingTime;
    private int totalWaitTime;
    /**
     * Int status fields are stored as given; this class gives their values no meaning beyond clear
     * resetting them to 0.
     */
    private int isTripCanceled;
    /**
     * total, promoPayment, referralPayment and totalAfterSurgeFees are independent doubles; none
     * is derived from the others here, so setting total to 12.5 leaves totalAfterSurgeFees
     * unchanged.
     */
    private double total;
    private double promoPayment;
    private double referralPayment;
    private double totalAfterSurgeFees;
    /**
     * Boolean flags start false, and clear returns them to false.
     */
    private boolean fixedRate;
    private int isTripEnd;
    private boolean tip;
    private int paymentMode;
    /**
     * The address texts are separate from the coordinates below; setting one never updates the
     * other.
     */
    private String srcAddress;
    private String destAddress;
    private int isProviderAccepted;
    private int isProviderStatus;
    private int isProviderRated;
    /**
     * Only stored; no value in this class is converted by it.
     */
    private int unit;
    /**
     * The currency is kept as code text; the amounts here carry no currency of their own.
     */
    private String currencyCode;
    private String tripNumber;
    private double tripTypeAmount;
    private int tripType;
    private double cancellationFee;
    /**
     * Coordinates are held in separate doubles rather than a LatLng; after clear both read 0.0,
     * which is also a valid pair, so 0 alone does not show that no point is set.
     */
    private double srcLatitude;
    private double srcLongitude;
    /**
     * These names use snake_case, unlike the other fields, and their getters and setters keep the
     * same spelling.
     */
    private double min_estimated_fare;
    private double max_estimated_fare;
    private double destLatitude;
    private double destLongitude;
    private int isPromoUsed;
    private String driverCarImage;
    private int totalTime;
    /**
     * Time is held in whole numbers while distance keeps fractions: setTotalTime(12) stores 12,
     * and a fractional time cannot be held.
     */
    private double totalDistance;
    private boolean favouriteProvider;
    private List<SplitPaymentRequest> splitPaymentUsers;
    private boolean rideShare;
    private boolean openRide;
    private String carRentalId;
    /**
     * Server time and the city time zone are raw strings; no parsing or zone conversion happens in
     * this class.
     */
    private String serverTime;
    private String cityTimeZone;
    private boolean askForFixedRate;
    private String countryName;
    /**
     * A raw Gson JsonObject rather than a typed model, so readers pick out its members by name;
     * clear sets it to null.
     */
    private JsonObject corporateDetail;
    private SplitPaymentRequest splitPaymentRequest;

    private CurrentTrip() {
    }

    /**
     * Always returns the one shared instance; no second instance can be built.
     */
    public static CurrentTrip getInstance() {
        return instance;
    }

    /**
     * At sign-in no trip state of an earlier account stays; the country list and the
     * autocomplete session are not the account's and stay.
     */
    public void clear() {
        // This chained assignment sets every listed String to null in one statement; any String
        // field left out of the list keeps the earlier account's value after clear.
        providerFirstName = providerLastName = providerId = providerCarModel = providerCarNumber
                = providerProfileImage = providerPhone = rating = phoneCountryCode = providerDeviceToken
                = providerCarColor = providerCarBrand = srcAddress = destAddress = currencyCode
                = tripNumber = driverCarImage = carRentalId = serverTime = cityTimeZone = countryName = null;
        // The int literal 0 widens to 0.0 for these doubles; the chain is evaluated right to left,
        // so every field gets the same value.
        priceForWaitingTime = total = promoPayment = referralPayment = totalAfterSurgeFees = tripTypeAmount
                = cancellationFee = srcLatitude = srcLongitude = min_estimated_fare = max_estimated_fare
                = destLatitude = destLongitude = totalDistance = 0;
        // The int counters and status codes share one chain for the same reason.
        totalWaitTime = isTripCanceled = isTripEnd = paymentMode = isProviderAccepted = isProviderStatus
                = isProviderRated = unit = tripType = isPromoUsed = totalTime = 0;
        fixedRate = tip = favouriteProvider = rideShare = openRide = askForFixedRate = false;
        splitPaymentUsers = null;
        corporateDetail = null;
        splitPaymentRequest = null;
        // These fields are declared further down and are reset here too; a Java method may use
        // fields declared after it.
        fixedPrice = estimatedFareDistance = estimatedFareTime = 0;
        // The boxed Double goes back to null, not 0, matching the empty state that a missing
        // estimate leaves.
        estimatedFareTotal = null;
        isGuestUser = false;
    }

    public AutocompleteSessionToken getAutocompleteSessionToken() {
        return autocompleteSessionToken;
    }

    /**
     * Stored as given; this class never creates or renews the token.
     */
    public void setAutocompleteSessionToken(AutocompleteSessionToken autocompleteSessionToken) {
        this.autocompleteSessionToken = autocompleteSessionToken;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change the shared state.
     */
    public ArrayList<Country> getCountryCodes() {
        return countryCodes;
    }

    /**
     * Replaces the list reference; no copy is taken.
     */
    public void setCountryCodes(ArrayList<Country> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public void setProviderFirstName(String providerFirstName) {
        this.providerFirstName = providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public void setProviderLastName(String providerLastName) {
        this.providerLastName = providerLastName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderCarModel() {
        return providerCarModel;
    }

    public void setProviderCarModel(String providerCarModel) {
        this.providerCarModel = providerCarModel;
    }

    public String getProviderCarNumber() {
        return providerCarNumber;
    }

    public void setProviderCarNumber(String providerCarNumber) {
        this.providerCarNumber = providerCarNumber;
    }

    public String getProviderProfileImage() {
        return providerProfileImage;
    }

    public void setProviderProfileImage(String providerProfileImage) {
        this.providerProfileImage = providerProfileImage;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public String getProviderDeviceToken() {
        return providerDeviceToken;
    }

    public void setProviderDeviceToken(String providerDeviceToken) {
        this.providerDeviceToken = providerDeviceToken;
    }

    public String getProviderCarColor() {
        return providerCarColor;
    }

    public void setProviderCarColor(String providerCarColor) {
        this.providerCarColor = providerCarColor;
    }

    public String getProviderCarBrand() {
        return providerCarBrand;
    }

    public void setProviderCarBrand(String providerCarBrand) {
        this.providerCarBrand = providerCarBrand;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public void setPriceForWaitingTime(double priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public void setTotalWaitTime(int totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    public int getIsTripCanceled() {
        return isTripCanceled;
    }

    public void setIsTripCanceled(int isTripCanceled) {
        this.isTripCanceled = isTripCanceled;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    public double getReferralPayment() {
        return referralPayment;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    public double getTotalAfterSurgeFees() {
        return totalAfterSurgeFees;
    }

    public void setTotalAfterSurgeFees(double totalAfterSurgeFees) {
        this.totalAfterSurgeFees = totalAfterSurgeFees;
    }

    public boolean isFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public void setIsTripEnd(int isTripEnd) {
        this.isTripEnd = isTripEnd;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String srcAddress) {
        this.srcAddress = srcAddress;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public void setIsProviderAccepted(int isProviderAccepted) {
        this.isProviderAccepted = isProviderAccepted;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public void setIsProviderStatus(int isProviderStatus) {
        this.isProviderStatus = isProviderStatus;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public void setIsProviderRated(int isProviderRated) {
        this.isProviderRated = isProviderRated;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public double getSrcLatitude() {
        return srcLatitude;
    }

    public void setSrcLatitude(double srcLatitude) {
        this.srcLatitude = srcLatitude;
    }

    public double getSrcLongitude() {
        return srcLongitude;
    }

    public void setSrcLongitude(double srcLongitude) {
        this.srcLongitude = srcLongitude;
    }

    public double getMin_estimated_fare() {
        return min_estimated_fare;
    }

    /**
     * Min and max are set independently; nothing here keeps min at or below max.
     */
    public void setMin_estimated_fare(double min_estimated_fare) {
        this.min_estimated_fare = min_estimated_fare;
    }

    public double getMax_estimated_fare() {
        return max_estimated_fare;
    }

    public void setMax_estimated_fare(double max_estimated_fare) {
        this.max_estimated_fare = max_estimated_fare;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public void setIsPromoUsed(int isPromoUsed) {
        this.isPromoUsed = isPromoUsed;
    }

    public String getDriverCarImage() {
        return driverCarImage;
    }

    public void setDriverCarImage(String driverCarImage) {
        this.driverCarImage = driverCarImage;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public boolean isFavouriteProvider() {
        return favouriteProvider;
    }

    public void setFavouriteProvider(boolean favouriteProvider) {
        this.favouriteProvider = favouriteProvider;
    }

    public List<SplitPaymentRequest> getSplitPaymentUsers() {
        return splitPaymentUsers;
    }

    /**
     * Stores the caller's list itself, so changes the caller makes afterwards show through the
     * getter.
     */
    public void setSplitPaymentUsers(List<SplitPaymentRequest> splitPaymentUsers) {
        this.splitPaymentUsers = splitPaymentUsers;
    }

    public boolean isRideShare() {
        return rideShare;
    }

    public void setRideShare(boolean rideShare) {
        this.rideShare = rideShare;
    }

    public boolean isOpenRide() {
        return openRide;
    }

    public void setOpenRide(boolean openRide) {
        this.openRide = openRide;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public void setCarRentalId(String carRentalId) {
        this.carRentalId = carRentalId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getCityTimeZone() {
        return cityTimeZone;
    }

    public void setCityTimeZone(String cityTimeZone) {
        this.cityTimeZone = cityTimeZone;
    }

    public boolean isAskForFixedRate() {
        return askForFixedRate;
    }

    public void setAskForFixedRate(boolean askForFixedRate) {
        this.askForFixedRate = askForFixedRate;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public JsonObject getCorporateDetail() {
        return corporateDetail;
    }

    /**
     * Keeps the caller's JsonObject, so later edits to it are seen here.
     */
    public void setCorporateDetail(JsonObject corporateDetail) {
        this.corporateDetail = corporateDetail;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }

    /**
     * A single request object, separate from the splitPaymentUsers list; clear sets both to null.
     */
    public void setSplitPaymentRequest(SplitPaymentRequest splitPaymentRequest) {
        this.splitPaymentRequest = splitPaymentRequest;
    }

    // trip screen
    private double fixedPrice;
    /**
     * The field is named isGuestUser but is reached through isIs_guest_user and setIs_guest_user,
     * the same spelling TripResponse uses.
     */
    private boolean isGuestUser;
    /**
     * Null until it is set, and null again after clear.
     */
    private Double estimatedFareTotal;
    private double estimatedFareDistance;
    private double estimatedFareTime;

    public double getFixedPrice() {
        return fixedPrice;
    }

    /**
     * After clear this reads 0, the same as a fixed price of zero.
     */
    public void setFixedPrice(double fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public boolean isIs_guest_user() {
        return isGuestUser;
    }

    public void setIs_guest_user(boolean isGuestUser) {
        this.isGuestUser = isGuestUser;
    }

    /**
     * Takes a boxed Double, so the value from ETAResponse.getEstimatedFare, null included, passes
     * without unboxing; a double parameter would throw on null.
     */
    public void setEstimatedFareTotal(Double estimatedFareTotal) {
        this.estimatedFareTotal = estimatedFareTotal;
    }

    public void setEstimatedFareDistance(double estimatedFareDistance) {
        this.estimatedFareDistance = estimatedFareDistance;
    }

    public void setEstimatedFareTime(double estimatedFareTime) {
        this.estimatedFareTime = estimatedFareTime;
    }
}
