/*
 * Turns server and map-service responses into app state, and builds invoice rows for display.
 * Distance-matrix and geocode JSON become string maps. Trip, provider, type, settings and user
 * responses are copied into the CurrentTrip singleton and the PreferenceStore. Date and number
 * formatters are created once and shared as public fields. Call setContext before using anything
 * that reads context or preferences. On failure, several handlers show a toast or message through
 * AppUtils using that stored context.
 */
package com.jalnoria.eber.parse;

import al.speedtaxi.app.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import utils.AppLog;
import utils.ApiConfig;
import utils.AppUtils;
import utils.CurrencyHelper;
import utils.PreferenceStore;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.UserData;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ParseContent {

    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object. Its formatters exist from the start, but context and preferences
     * stay null until setContext is called.
     */
    private final static ParseContent instance = new ParseContent();
    /**
     * The 'Z' in the pattern is quoted, so it is matched as a literal character; UTC comes only
     * from the setTimeZone call in initFormats.
     */
    public SimpleDateFormat isoUtcDateTimeFormat;
    /**
     * Same pattern as isoUtcDateTimeFormat but set to the device time zone, so the same string
     * parses to a different instant than it does with the UTC formatter.
     */
    public SimpleDateFormat isoDateTimeFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat time12HourFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat dayOfMonthFormat;
    /**
     * Always two decimals, e.g. 2.5 becomes "2.50". The decimal separator follows the default
     * locale. It is also used for rate and percentage subtitles in the invoice builders.
     */
    public DecimalFormat priceFormat;
    /**
     * The "#" pattern prints no fraction and rounds with DecimalFormat's default half-even mode,
     * e.g. 2.5 becomes "2" and 3.5 becomes "4".
     */
    public DecimalFormat integerFormat;
    /**
     * One fixed decimal; used for the provider rating, e.g. 4.36 becomes "4.4".
     */
    public DecimalFormat oneDecimalFormat;
    public SimpleDateFormat weekdayDateFormat;
    public SimpleDateFormat longDateFormat;
    /**
     * Both stay null until setContext; preferences is also read by buildInvoiceItems for open
     * rides.
     */
    private PreferenceStore preferences;
    private Context context;


    /**
     * Formats are built here so they are ready before any caller; initFormats is public, so it can
     * be re-run to rebuild them from the current default locale and time zone.
     */
    private ParseContent() {
        initFormats();
    }

    // Builds the "/unit" suffix, prefixed by the distance when it is above one unit
    private String formatRateUnit(Double distance, String unit) {
        // Example: distance 1.0 with unit "km" gives "/km", distance 3.0 gives "/3.0km". The
        // Double is unboxed, so a null distance throws. The distance-cost rows pass 0.0 and so
        // always get the plain "/unit" form.
        if (distance <= 1.0) {
            return "/" + unit;
        }
        return "/" + distance + unit;
    }

    public static ParseContent getInstance() {
        return instance;
    }

    /**
     * Uses the stored context, not the context argument the build methods receive, so setContext
     * is needed even when a caller passes its own context.
     */
    private String getResourceString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Builds a row with only title and price; the subtitle is left unset, unlike
     * createInvoiceWithSubTitle.
     */
    private Invoice createInvoice(String title, String value) {
        Invoice item = new Invoice();
        item.setPrice(value);
        item.setTitle(title);
        return item;
    }

    private Invoice createInvoiceWithSubTitle(String title, String value, String subTitle) {
        Invoice item = new Invoice();
        item.setPrice(value);
        item.setSubTitle(subTitle);
        item.setTitle(title);
        return item;
    }

    /**
     * Must run before any parsing or handler call. The PreferenceStore is taken from the same
     * context. isResponseValid casts this context to Activity, so callers on that path must pass
     * an Activity.
     */
    public void setContext(Context context) {
        this.preferences = PreferenceStore.getInstance(context);
        this.context = context;
    }

    /**
     * Uses Locale.ENGLISH, so month and day names stay English whatever the device language,
     * unlike the shared fields, which use Locale.getDefault().
     */
    public SimpleDateFormat createDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH);
    }

    /**
     * Reads the bundled raw country list one byte at a time into an in-memory buffer, then has
     * Gson parse the whole text as a list of Country. If a read fails, the stack trace is printed
     * and the bytes read so far are still handed to Gson.
     */
    public ArrayList<Country> loadCountryList() {
        InputStream is =
                context.getResources().openRawResource(
                        R.raw.country_list);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int nextByte;
        try {
            nextByte = is.read();
            while (nextByte != -1) {
                outputStream.write(nextByte);
                nextByte = is.read();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream even when reading throws before the explicit
            // close.
            ApiHelper.closeQuietly(is);
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Country> type at runtime; a
        // plain class literal would lose the element type to erasure.
        Type countryListType = new TypeToken<List<Country>>() {
        }.getType();
        return gson.fromJson(
                outputStream.toString(), countryListType);
    }

    /**
     * Rebuilds every shared formatter. All of them take the device default locale, so month names,
     * AM/PM markers and decimal separators follow the phone's language.
     */
    public void initFormats() {
        isoUtcDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        isoUtcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // 12-hour clock with marker, e.g. 14:05 formats as "2:05 PM" under an English default
        // locale.
        time12HourFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        priceFormat = new DecimalFormat("0.00");
        oneDecimalFormat = new DecimalFormat("0.0");
        integerFormat = new DecimalFormat("#");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        dayOfMonthFormat = new SimpleDateFormat("d", Locale.getDefault());
        longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        weekdayDateFormat = new SimpleDateFormat("EE, dd MMM", Locale.getDefault());
        // Same pattern as the UTC formatter, but set to the device zone below, so a formatted
        // value shows local clock time while still ending in a literal Z.
        isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()); // ISO format
        isoDateTimeFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Returns true only for a 2xx status with a non-null body. Otherwise it shows an HTTP error
     * toast for the status code and hides the progress dialog, so callers only need to stop on
     * false.
     */
    public boolean isResponseValid(Response<?> response) {
        if (response.isSuccessful() && response.body() != null) {
            return true;
        } else {
            // The stored context is cast to Activity here; a non-Activity context fails at this
            // cast.
            AppUtils.showHttpErrorToast((Activity) context, response.code());
            AppUtils.hideProgressDialog();
            return false;
        }
    }

    /**
     * Validates the HTTP response, then reads only the first origin, the first destination and the
     * first element of the first row. The map holds "destination_addresses", "origin_addresses",
     * "distance" and "duration" (the raw "value" fields as strings) and "text" (the duration's
     * readable text). Returns null on an invalid response, a non-OK status or a parse error.
     */
    public HashMap<String, String> parseDistanceMatrix(Response<ResponseBody> response) {
        if (isResponseValid(response)) {
            HashMap<String, String> returnMap = new HashMap<>();
            try {
                // string() consumes the OkHttp body, so it can be read only once; any later read
                // of this response body will not get the text again.
                String responseString = response.body().string();
                JSONObject jsonObject = new JSONObject(responseString);
                String status = jsonObject.getString("status");
                if (status.equals("OK")) {
                    // Only index 0 is read. An empty array, or an element with no distance or
                    // duration object, throws JSONException, which is logged below and ends in a
                    // null return.
                    String desAdd = jsonObject.getJSONArray("destination_addresses").getString(0);
                    String origAdd = jsonObject.getJSONArray("origin_addresses").getString(0);
                    JSONObject elementObject = jsonObject.getJSONArray("rows").getJSONObject(0)
                            .getJSONArray("elements").getJSONObject(0);
                    String distance = elementObject.getJSONObject("distance").getString("value");
                    String duration = elementObject.getJSONObject("duration").getString("value");
                    String durationText = elementObject.getJSONObject("duration").getString("text");

                    returnMap.put("destination_addresses", desAdd);
                    returnMap.put("distance", distance);
                    returnMap.put("duration", duration);
                    returnMap.put("origin_addresses", origAdd);
                    returnMap.put("text", durationText);
                    return returnMap;

                } else {
                    // optString yields an empty string when no error_message is present; the
                    // method then falls through to return null.
                    AppUtils.showErrorMessage(jsonObject.optString("error_message"), context);
                }
            } catch (JSONException | IOException e) {
                AppLog.handleException("ParseContent", e);
            }
        }
        // Reached on every failure path, so callers must null-check the result.
        return null;
    }

    /**
     * Parses a raw geocode JSON string directly, with no HTTP status check and no Activity cast.
     * From the first result it stores "formatted_address" and "lat"/"lng" (as strings). It then
     * scans address components for locality, both administrative area levels and country. Keys
     * whose component is absent are simply missing, so map.get returns null for them.
     */
    public HashMap<String, String> parseGeocodeResponse(String responseString) {
        HashMap<String, String> returnMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                JSONObject result = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray addressComponents = result.getJSONArray("address_components");
                returnMap.put("formatted_address", result.getString("formatted_address"));
                JSONObject geometry = result.getJSONObject("geometry");
                returnMap.put("lat", geometry.getJSONObject("location").getString("lat"));
                returnMap.put("lng", geometry.getJSONObject("location").getString("lng"));
                int len = addressComponents.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = addressComponents.getJSONObject(i);
                    JSONArray types = item.getJSONArray("types");
                    // Only the first entry of each component's types array is compared. For
                    // example, ["locality","political"] fills "locality", but
                    // ["political","locality"] is skipped. If two components share the same first
                    // type, the later one overwrites the earlier.
                    if (types.length() > 0) {
                        if ("locality".equals(types.get(0).toString())) {
                            returnMap.put("locality", item.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                            returnMap.put("administrative_area_level_2", item.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                            returnMap.put("administrative_area_level_1", item.getString("long_name"));
                        } else if ("country".equals(types.get(0).toString())) {
                            returnMap.put("country", item.getString("long_name"));
                            // The country row stores two keys: long_name as "country" and
                            // short_name as "country_code".
                            returnMap.put("country_code", item.getString("short_name"));
                        }
                    }
                }
                return returnMap;
            } else {
                // A non-OK status shows the service's error_message, or an empty string if it has
                // none, and then returns null; a JSON error is logged and also returns null.
                AppUtils.showErrorMessage(jsonObject.optString("error_message"), context);
            }
        } catch (JSONException e) {
            AppLog.handleException("ParseContent", e);
        }
        return null;
    }

    /**
     * Builds ordered invoice rows for a finished trip. Each row is added only when its amount is
     * above zero and is formatted with the caller's NumberFormat; rate subtitles mix that
     * formatter with priceFormat. The result is an empty list when trip or typeDetail is null. For
     * open rides it reads the user id from preferences, and it reads the stored context, so
     * setContext must have been called.
     */
    public ArrayList<Invoice> buildInvoiceItems(Context context, Trip trip, CityType typeDetail, NumberFormat formatter) {
        ArrayList<Invoice> adapterItems = new ArrayList<>();
        if (trip != null && typeDetail != null) {
            String unit = AppUtils.getDistanceUnit(context, trip.getUnit());
            Resources resources = context.getResources();

            // Trip types 0 and 7 show a fixed-rate row only for a fixed fare with a positive fixed
            // price. Every other type shows its trip-type amount instead, when positive.
            if (trip.getTripType() == 0 || trip.getTripType() == 7) {
                if (trip.isFixedFare() && trip.getFixedPrice() > 0) {
                    adapterItems.add(
                            createInvoice(resources.getString(R.string.text_fixed_rate),
                                    formatter.format(trip.getFixedPrice())));
                }
            } else if (trip.getTripTypeAmount() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_fixed_rate),
                                formatter.format(trip.getTripTypeAmount())));
            }

            // Handle car rental specific pricing
            if (!TextUtils.isEmpty(trip.getCarRentalId())) {
                // Example: base time 30 and base distance 5 give "30.00" + the minutes unit text +
                // " & 5.00" + the distance unit.
                String carRentalSubTitle = ParseContent.getInstance().priceFormat.format(typeDetail.getBasePriceTime())
                        + context.getResources().getString(R.string.text_unit_mins)
                        + " & " + ParseContent.getInstance().priceFormat.format(typeDetail.getBasePriceDistance())
                        + AppUtils.getDistanceUnit(context, trip.getUnit());
                
                // For car rentals the base-price row is added even when the base price is zero,
                // unlike the regular branch below.
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_base_price),
                                formatter.format(typeDetail.getBasePrice()), carRentalSubTitle));
            } else if (typeDetail.getBasePrice() > 0 && !trip.isFixedFare()) {
                // Regular trip pricing
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_base_price),
                                formatter.format(typeDetail.getBasePrice()),
                                formatter.format(typeDetail.getBasePrice()) + formatRateUnit(typeDetail.getBasePriceDistance(), unit)));
            }

            // The subtitle passes 0.0 to formatRateUnit, so it always reads as the per-unit rate
            // followed by "/" + unit.
            if (trip.getDistanceCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_distance_cost),
                                formatter.format(trip.getDistanceCost()),
                                formatter.format(typeDetail.getPricePerUnitDistance()) + formatRateUnit(0.0, unit)));
            }

            // The time and waiting rows use the per-time unit resource read through the stored
            // context.
            if (trip.getTimeCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_time_cost),
                                formatter.format(trip.getTimeCost()),
                                formatter.format(typeDetail.getPriceForTotalTime()) + getResourceString(R.string.text_unit_per_time)));
            }

            if (trip.getWaitingTimeCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_wait_time_cost),
                                formatter.format(trip.getWaitingTimeCost()),
                                formatter.format(typeDetail.getPriceForWaitingTime()) + getResourceString(R.string.text_unit_per_time)));
            }

            // Example: a city tax of 5 gives the subtitle "5.00%".
            if (trip.getTaxFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_tax),
                                formatter.format(trip.getTaxFee()), ParseContent.getInstance().priceFormat.format(typeDetail.getTax()) + "%"));
            }

            // Example: a multiplier of 1.5 gives the subtitle "x1.50".
            if (trip.getSurgeFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_surge_price),
                                formatter.format(trip.getSurgeFee()), "x"
                                        + ParseContent.getInstance().priceFormat.format(trip.getSurgeMultiplier())));
            }

            // Tip, toll and miscellaneous fee rows carry no subtitle.
            if (trip.getTipAmount() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_tip),
                                formatter.format(trip.getTipAmount())));
            }

            if (trip.getTollAmount() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_toll),
                                formatter.format(trip.getTollAmount())));
            }

            if (trip.getUserMiscellaneousFee() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_user_miscellaneous_fee),
                                formatter.format(trip.getUserMiscellaneousFee())));
            }

            // User tax shows its own percentage from getUserTax, separate from the trip tax row
            // above.
            if (trip.getUserTaxFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_user_city_tax),
                                formatter.format(trip.getUserTaxFee()), ParseContent.getInstance().priceFormat.format(typeDetail.getUserTax()) + "%"));
            }

            // Referral, promo, wallet and remaining amounts are formatted as given; no sign is
            // added to mark deductions.
            if (trip.getReferralPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_referral_bonus),
                                formatter.format(trip.getReferralPayment())));
            }

            if (trip.getPromoPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_promo_bonus),
                                formatter.format(trip.getPromoPayment())));
            }

            if (trip.getWalletPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_wallet),
                                formatter.format(trip.getWalletPayment())));
            }

            if (trip.getRemainingPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_remain),
                                formatter.format(trip.getRemainingPayment())));
            }

            // Handle payments - different logic for open rides vs regular rides
            if (trip.isOpenRide()) {
                // Only the entry whose user id equals the stored user id adds card and cash rows.
                // If none matches, no payment rows appear; if several match, each adds its rows.
                // Objects.equals also counts two null ids as a match. Open-ride trips must carry a
                // non-null user details list.
                for (GetOpenRideDetailResponse.UserDetails userDetails : trip.getUserDetails()) {
                    if (Objects.equals(userDetails.getUserId(), preferences.getUserId())) {
                        if (userDetails.getCardPayment() > 0) {
                            adapterItems.add(
                                    createInvoice(resources.getString(R.string.text_payment_with_card),
                                            formatter.format(userDetails.getCardPayment())));
                        }

                        if (userDetails.getCashPayment() > 0) {
                            adapterItems.add(
                                    createInvoice(resources.getString(R.string.text_payment_with_cash),
                                            formatter.format(userDetails.getCashPayment())));
                        }
                    }
                }
            } else {
                // Regular rides take card and cash payments from the trip itself.
                if (trip.getCardPayment() > 0) {
                    adapterItems.add(
                            createInvoice(resources.getString(R.string.text_payment_with_card),
                                    formatter.format(trip.getCardPayment())));
                }

                if (trip.getCashPayment() > 0) {
                    adapterItems.add(
                            createInvoice(resources.getString(R.string.text_payment_with_cash),
                                    formatter.format(trip.getCashPayment())));
                }
            }
        }
        return adapterItems;
    }

    /**
     * Builds the same positive-amount rows as buildInvoiceItems from distance cost through
     * remaining payment. It adds no fixed-rate, base-price or card/cash rows and does not read
     * preferences. Like the invoice builder, it reads the per-time text through the stored context
     * and returns an empty list when trip or typeDetail is null.
     */
    public ArrayList<Invoice> buildEstimateItems(Context context, Trip trip, CityType typeDetail, NumberFormat formatter) {
        ArrayList<Invoice> adapterItems = new ArrayList<>();
        if (trip != null && typeDetail != null) {
            String unit = AppUtils.getDistanceUnit(context, trip.getUnit());
            Resources resources = context.getResources();

            if (trip.getDistanceCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_distance_cost),
                                formatter.format(trip.getDistanceCost()),
                                formatter.format(typeDetail.getPricePerUnitDistance()) + formatRateUnit(0.0, unit)));
            }

            if (trip.getTimeCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_time_cost),
                                formatter.format(trip.getTimeCost()),
                                formatter.format(typeDetail.getPriceForTotalTime()) + getResourceString(R.string.text_unit_per_time)));
            }

            if (trip.getWaitingTimeCost() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_wait_time_cost),
                                formatter.format(trip.getWaitingTimeCost()),
                                formatter.format(typeDetail.getPriceForWaitingTime()) + getResourceString(R.string.text_unit_per_time)));
            }

            if (trip.getTaxFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_tax),
                                formatter.format(trip.getTaxFee()), ParseContent.getInstance().priceFormat.format(typeDetail.getTax()) + "%"));
            }

            if (trip.getSurgeFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_surge_price),
                                formatter.format(trip.getSurgeFee()), "x"
                                        + ParseContent.getInstance().priceFormat.format(trip.getSurgeMultiplier())));
            }

            if (trip.getTipAmount() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_tip),
                                formatter.format(trip.getTipAmount())));
            }

            if (trip.getTollAmount() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_toll),
                                formatter.format(trip.getTollAmount())));
            }

            if (trip.getUserMiscellaneousFee() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_user_miscellaneous_fee),
                                formatter.format(trip.getUserMiscellaneousFee())));
            }

            if (trip.getUserTaxFee() > 0) {
                adapterItems.add(
                        createInvoiceWithSubTitle(resources.getString(R.string.text_user_city_tax),
                                formatter.format(trip.getUserTaxFee()), ParseContent.getInstance().priceFormat.format(typeDetail.getUserTax()) + "%"));
            }

            if (trip.getReferralPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_referral_bonus),
                                formatter.format(trip.getReferralPayment())));
            }

            if (trip.getPromoPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_promo_bonus),
                                formatter.format(trip.getPromoPayment())));
            }

            if (trip.getWalletPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_wallet),
                                formatter.format(trip.getWalletPayment())));
            }

            if (trip.getRemainingPayment() > 0) {
                adapterItems.add(
                        createInvoice(resources.getString(R.string.text_remain),
                                formatter.format(trip.getRemainingPayment())));
            }
        }
        return adapterItems;
    }

    /**
     * On success, copies the provider's name, id, car details, phone, device token and one-decimal
     * rating into CurrentTrip and returns true. On failure, shows an error toast for the
     * response's error code and returns false without touching CurrentTrip.
     */
    public boolean handleProviderDetail(ProviderDetailResponse response) {
        if (response.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            Provider provider = response.getProvider();
            currentTrip.setProviderFirstName(provider.getFirstName());
            currentTrip.setProviderLastName(provider.getLastName());
            currentTrip.setProviderId(provider.getId());
            currentTrip.setProviderCarModel(provider.getCarModel());
            currentTrip.setProviderCarNumber(provider.getCarNumber());
            // The picture path is prefixed with BASE_IMAGE_URL, so handleSettings should have set
            // that base first.
            currentTrip.setProviderProfileImage(ApiConfig.BASE_IMAGE_URL + provider.getPicture());
            currentTrip.setProviderPhone(provider.getPhone());
            currentTrip.setRating(oneDecimalFormat.format(provider.getRate()));
            currentTrip.setPhoneCountryCode(provider.getCountryPhoneCode());
            currentTrip.setProviderDeviceToken(provider.getDeviceToken());
            currentTrip.setProviderCarColor(provider.getCarColor());
            currentTrip.setProviderCarBrand(provider.getCarBrand());
            return true;
        } else {
            AppUtils.showErrorToast(response.getErrorCode(), context);
            return false;
        }
    }

    /**
     * On success only the new trip id is stored. Failure returns false with no toast, so the
     * caller must report the error.
     */
    public boolean handleCreateTrip(CreateTripResponse createTripResponse) {
        if (createTripResponse.isSuccess()) {
            preferences.setTripId(createTripResponse.getTripId());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies trip state, fares, addresses, coordinates and flags into CurrentTrip. It also stores
     * the trip id and the city's card/cash and promo flags in preferences. Returns false without a
     * message when the response is not a success.
     */
    public boolean handleTripResponse(TripResponse tripResponse) {
        if (tripResponse.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setPriceForWaitingTime(tripResponse.getPriceForWaitingTime());
            currentTrip.setTotalWaitTime(tripResponse.getTotalWaitTime());
            Trip trip = tripResponse.getTrip();
            currentTrip.setIsTripCanceled(trip.getIsTripCancelled());
            currentTrip.setTotal(trip.getTotal());
            currentTrip.setPromoPayment(trip.getPromoPayment());
            currentTrip.setReferralPayment(trip.getReferralPayment());
            currentTrip.setTotalAfterSurgeFees(trip.getTotalAfterSurgeFees());
            currentTrip.setFixedRate(trip.isFixedFare());
            currentTrip.setIsTripEnd(trip.getIsTripEnd());
            currentTrip.setTip(trip.isIsTip());
            // Overwrites any trip id stored earlier, such as one saved by handleCreateTrip.
            preferences.setTripId(trip.getId());
            currentTrip.setPaymentMode(trip.getPaymentMode());
            currentTrip.setProviderId(trip.getConfirmedProvider());
            currentTrip.setSrcAddress(trip.getSourceAddress());
            currentTrip.setDestAddress(trip.getDestinationAddress());
            currentTrip.setIsProviderAccepted(trip.getIsProviderAccepted());
            currentTrip.setIsProviderStatus(trip.getIsProviderStatus());
            currentTrip.setIsProviderRated(trip.getIsProviderRated());
            currentTrip.setUnit(trip.getUnit());
            currentTrip.setCurrencyCode(trip.getCurrencycode());
            currentTrip.setTripNumber(String.valueOf(trip.getUniqueId()));
            currentTrip.setTripTypeAmount(trip.getTripTypeAmount());
            currentTrip.setTripType(trip.getTripType());
            currentTrip.setCancellationFee(tripResponse.getCancellationFee());
            // The source location list is read as latitude at index 0 and longitude at index 1, so
            // it must hold both.
            currentTrip.setSrcLatitude(trip.getSourceLocation().get(0));
            currentTrip.setSrcLongitude(trip.getSourceLocation().get(1));
            currentTrip.setMin_estimated_fare(trip.getMin_estimated_fare());
            currentTrip.setMax_estimated_fare(trip.getMax_estimated_fare());
            // A missing, empty or null-first destination becomes 0.0, 0.0, which the rest of
            // CurrentTrip sees in place of a destination.
            if (trip.getDestinationLocation() == null || trip.getDestinationLocation().isEmpty() ||
                    trip.getDestinationLocation().get(0) == null) {
                currentTrip.setDestLatitude(0.0);
                currentTrip.setDestLongitude(0.0);
            } else {
                currentTrip.setDestLatitude(trip.getDestinationLocation().get(0));
                currentTrip.setDestLongitude(trip.getDestinationLocation().get(1));
            }
            CityDetail cityDetail = tripResponse.getCityDetail();
            preferences.setPaymentModeCard(cityDetail.getIsPaymentModeCard());
            preferences.setPaymentModeCash(cityDetail.getIsPaymentModeCash());
            preferences.setPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
            preferences.setPromoApplyForCash(cityDetail.getIsPromoApplyForCash());
            currentTrip.setIsPromoUsed(tripResponse.getIsPromoUsed());
            currentTrip.setDriverCarImage(ApiConfig.BASE_IMAGE_URL +
                    tripResponse.getMapPinImageUrl());
            // The int cast drops any fractional part, e.g. 12.9 becomes 12.
            currentTrip.setTotalTime((int) trip.getTotalTime());
            currentTrip.setTotalDistance(trip.getTotalDistance());
            currentTrip.setFavouriteProvider(trip.isFavouriteProvider());
            currentTrip.setSplitPaymentUsers(trip.getSplitPaymentUsers());
            currentTrip.setRideShare(trip.isRideShare());
            currentTrip.setOpenRide(trip.isOpenRide());
            currentTrip.setCarRentalId(trip.getCarRentalId());
            return true;
        }
        return false;
    }

    /**
     * Accepts the response when it is a success, city types are non-null, and either city types or
     * pool types are non-empty; for example, no city types but two pool types is accepted. Pool
     * types are checked only when city types are empty. On acceptance it stores the city payment
     * and promo flags, server time, city time zone, fixed-fare prompt flag and country name.
     */
    public boolean handleTypesResponse(TypesResponse typeResponse) {
        if (typeResponse.isSuccess() && typeResponse.getCityTypes() != null &&
                (!typeResponse.getCityTypes().isEmpty() || !typeResponse.getPoolType().isEmpty())) {
            CityDetail cityDetail = typeResponse.getCityDetail();
            preferences.setPaymentModeCard(cityDetail.getIsPaymentModeCard());
            preferences.setPaymentModeCash(cityDetail.getIsPaymentModeCash());
            preferences.setPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
            preferences.setPromoApplyForCash(cityDetail.getIsPromoApplyForCash());
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setServerTime(typeResponse.getServerTime());
            currentTrip.setCityTimeZone(cityDetail.getTimezone());
            currentTrip.setAskForFixedRate(cityDetail.isIsAskUserForFixedFare());
            currentTrip.setCountryName(cityDetail.getCountryname());
            return true;
        }
        return false;
    }

    public void handleSettings(SettingsDetailsResponse settingsDetailsResponse) {
        AdminSettings adminSettings = settingsDetailsResponse.getAdminSettings();
        // A null or empty image base leaves the current BASE_IMAGE_URL unchanged.
        if (!TextUtils.isEmpty(settingsDetailsResponse
                .getAdminSettings().getImageBaseUrl())) {
            String imageBaseUrl = settingsDetailsResponse
                    .getAdminSettings().getImageBaseUrl();
            // Appends '/' when missing, so later string joins like BASE_IMAGE_URL + picture get a
            // separator; a base already ending in '/' is kept as is.
            if (imageBaseUrl.charAt(imageBaseUrl.length() - 1) != '/') {
                ApiConfig.BASE_IMAGE_URL = imageBaseUrl + "/";
            } else {
                ApiConfig.BASE_IMAGE_URL = imageBaseUrl;
            }
        }

        // Copies admin settings into preferences: service keys, support details, feature flags and
        // phone-length limits.
        preferences.setShowEstimation(adminSettings.isShowEstimationInUserApp());

        preferences.setGooglePlacesAutocompleteKey(adminSettings.getGooglePlacesAutoCompleteKey());
        preferences.setGoogleGeocodingKey(adminSettings.getGoogleGeoCodingKey());
        preferences.setGoogleDirectionMatrixKey(adminSettings.getGoogleDirectionMatrixKey());
        preferences.setGoogleDistanceMatrixKey(adminSettings.getGoogleDistanceMatrixKey());
        preferences.setStripePublishableKey(adminSettings.getStripePublishableKey());
        preferences.setPaypalClientId(adminSettings.getPaypalClientId());
        preferences.setPaypalEnvironment(adminSettings.getPaypalEnvironment());
        preferences.setTwilioNumber(adminSettings.getTwilioNumber());
        preferences.setTermsAndConditionUrl(adminSettings.getTermsAndConditionUrl());
        preferences.setPrivacyPolicyUrl(adminSettings.getPrivacyPolicyUrl());
        preferences.setUserEmailVerification(adminSettings.isUserEmailVerification());
        preferences.setUserSocialLogin(adminSettings.isUserSocialLogin());
        preferences.setUserSms(adminSettings.isUserSms());
        preferences.setContactUsEmail(adminSettings.getContactUsEmail());
        preferences.setAdminPhone(adminSettings.getAdminPhone());
        preferences.setScheduledRequestPreStartMinute(adminSettings.getScheduledRequestPreStartMinute());
        preferences.setUserPath(adminSettings.isUserPath());
        // Clears the stored trip id; it stays empty unless user data below supplies one.
        preferences.setTripId("");
        preferences.setTwilioCallMasking(adminSettings.isTwilioCallMasking());
        preferences.setMinimumPhoneNumberLength(adminSettings.getMinimumPhoneNumberLength());
        preferences.setMaximumPhoneNumberLength(adminSettings.getMaximumPhoneNumberLength());
        preferences.setSplitPayment(adminSettings.isSplitPayment());
        preferences.setMaxSplitUser(adminSettings.getMaxSplitUser());
        preferences.setAllowMultipleStops(adminSettings.isAllowMultipleStops());
        preferences.setMultipleStopCount(adminSettings.getMultipleStopCount());
        preferences.setUserLoginUsingOtp(adminSettings.isUserLoginUsingOtp());
        preferences.setAndroidUserAppGcmKey(adminSettings.getAndroidUserAppGCMKey());
        // These three flags are stored under raw string keys rather than dedicated setters, so
        // readers must use the same literal keys.
        preferences.putBoolean("is_call_show", adminSettings.isIs_call_show());

        preferences.putBoolean("is_chat_show", adminSettings.isIs_chat_show());

        preferences.putBoolean("is_guest_login_enable", adminSettings.is_guest_login_enable());

        // With user data present, restores referral, trip id, provider state and corporate detail;
        // without it, the session token is set to null.
        if (settingsDetailsResponse.getUserData() != null) {
            UserData userData = settingsDetailsResponse.getUserData();
            preferences.setReferral(userData.getIsReferral());
            preferences.setTripId(userData.getTripId());
            CurrentTrip.getInstance().setIsTripEnd(userData.getIsTripEnd());
            CurrentTrip.getInstance().setProviderId(userData.getProviderId());
            CurrentTrip.getInstance().setIsProviderAccepted(userData.getIsProviderAccepted());
            CurrentTrip.getInstance().setIsProviderStatus(userData.getIsProviderStatus());
            CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            preferences.setSendMoneyForUser(userData.isSendMoneyForUser());
            // The wallet currency is updated in preferences, CurrentTrip and CurrencyHelper only
            // when non-empty, so a blank value keeps the previous currency.
            if (!TextUtils.isEmpty(userData.getWalletCurrencyCode())) {
                preferences.setWalletCurrencyCode(userData.getWalletCurrencyCode());
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                CurrencyHelper.getInstance().setCurrency(userData.getWalletCurrencyCode());
            }
            if (userData.getCountryDetail() != null) {
                preferences.setCountryReferral(userData.getCountryDetail().isReferral());
            }

        } else {
            preferences.setSessionToken(null);
        }

        // The split payment request is only replaced when the response has one; otherwise the
        // earlier value stays in CurrentTrip.
        if (settingsDetailsResponse.getSplitPaymentRequest() != null) {
            CurrentTrip.getInstance().setSplitPaymentRequest(settingsDetailsResponse.getSplitPaymentRequest());
        }
    }

    /**
     * On success, stores the profile fields, the server's guest flag, the trip id and the wallet
     * currency. When isSaveSession is set, it also saves the session token, first social id,
     * referral and approval state, corporate detail and the CurrentTrip currency. isShowMsg shows
     * the server message. On failure it reloads the country list and shows an error toast only
     * when the error code is non-zero, then returns false.
     */
    public boolean handleUserData(UserDataResponse userDataResponse, boolean isSaveSession, boolean
            isShowMsg) {
        if (userDataResponse.isSuccess()) {
            UserData userData = userDataResponse.getUserData();
            preferences.putBoolean("is_guest_user", userData.getIs_guest_user());
            preferences.setUserId(userData.getUserId());
            preferences.setPhone(userData.getPhone());
            preferences.setFirstName(userData.getFirstName());
            preferences.setLastName(userData.getLastName());
            // The picture is stored as a full URL built from the current BASE_IMAGE_URL, so a
            // later change of base does not update it.
            preferences.setProfilePicture(ApiConfig.BASE_IMAGE_URL +
                    userData.getPicture());
            preferences.setCountryPhoneCode(userData.getCountryPhoneCode());
            preferences.setEmail(userData.getEmail());
            CurrentTrip.getInstance().setIsProviderAccepted(userData.getIsProviderAccepted());
            preferences.setTripId(userData.getTripId());
            preferences.setWalletCurrencyCode(userData.getWalletCurrencyCode());
            if (isSaveSession) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                preferences.setSessionToken(userData.getToken());
                // Only the first social id is kept; an empty string is stored when there is none,
                // which clears any earlier id.
                if (userData.getSocialIds() != null && userData.getSocialIds().size() > 0) {
                    preferences.setSocialId(userData.getSocialIds().get(0));
                } else {
                    preferences.setSocialId("");
                }
                preferences.setReferralCode(userData.getReferralCode());
                preferences.setDocumentUploaded(userData.getIsDocumentUploaded());
                preferences.setApproved(userData.getIsApproved());
                preferences.setReferral(userData.getIsReferral());
                if (userData.getCountryDetail() != null) {
                    preferences.setCountryReferral(userData.getCountryDetail().isReferral());
                }
                CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            }
            if (isShowMsg) {
                AppUtils.showMessage(userDataResponse.getMessage(), context);
            }

            if (userDataResponse.getSplitPaymentRequest() != null) {
                CurrentTrip.getInstance().setSplitPaymentRequest(userDataResponse.getSplitPaymentRequest());
            }
            return true;
        } else {
            // Each failure re-reads and re-parses the bundled country list into CurrentTrip.
            CurrentTrip.getInstance().setCountryCodes(ParseContent.getInstance().loadCountryList());
            if (userDataResponse.getErrorCode() != 0) {
                AppUtils.showErrorToast(userDataResponse.getErrorCode(), context);
            }
            return false;
        }
    }

    /**
     * Same flow as handleUserData, except the guest flag is always stored as false, whatever the
     * server sends.
     */
    public boolean handleRegularUserData(UserDataResponse userDataResponse, boolean isSaveSession, boolean
            isShowMsg) {
        if (userDataResponse.isSuccess()) {
            UserData userData = userDataResponse.getUserData();
            // Forced false here, while handleUserData copies the server's value.
            preferences.putBoolean("is_guest_user", false);
            preferences.setUserId(userData.getUserId());
            preferences.setPhone(userData.getPhone());
            preferences.setFirstName(userData.getFirstName());
            preferences.setLastName(userData.getLastName());
            preferences.setProfilePicture(ApiConfig.BASE_IMAGE_URL +
                    userData.getPicture());
            preferences.setCountryPhoneCode(userData.getCountryPhoneCode());
            preferences.setEmail(userData.getEmail());
            CurrentTrip.getInstance().setIsProviderAccepted(userData.getIsProviderAccepted());
            preferences.setTripId(userData.getTripId());
            preferences.setWalletCurrencyCode(userData.getWalletCurrencyCode());
            if (isSaveSession) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                preferences.setSessionToken(userData.getToken());
                if (userData.getSocialIds() != null && userData.getSocialIds().size() > 0) {
                    preferences.setSocialId(userData.getSocialIds().get(0));
                } else {
                    preferences.setSocialId("");
                }
                preferences.setReferralCode(userData.getReferralCode());
                preferences.setDocumentUploaded(userData.getIsDocumentUploaded());
                preferences.setApproved(userData.getIsApproved());
                preferences.setReferral(userData.getIsReferral());
                if (userData.getCountryDetail() != null) {
                    preferences.setCountryReferral(userData.getCountryDetail().isReferral());
                }
                CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            }
            if (isShowMsg) {
                AppUtils.showMessage(userDataResponse.getMessage(), context);
            }

            if (userDataResponse.getSplitPaymentRequest() != null) {
                CurrentTrip.getInstance().setSplitPaymentRequest(userDataResponse.getSplitPaymentRequest());
            }
            return true;
        } else {
            // As in handleUserData, a failure reloads the country list; an error code of 0 shows
            // no toast.
            CurrentTrip.getInstance().setCountryCodes(ParseContent.getInstance().loadCountryList());
            if (userDataResponse.getErrorCode() != 0) {
                AppUtils.showErrorToast(userDataResponse.getErrorCode(), context);
            }
            return false;
        }
    }

}
