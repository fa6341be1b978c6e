/*
 * Keeps the rider's emergency contacts in step with the server. The contacts list is handed to the
 * adapter, so loadContacts refreshes the screen by refilling that same list and notifying the
 * adapter. Adding or deleting a contact goes through send and then reloads the whole list. The
 * share switch only updates its local row once the server agrees. Every request carries the user
 * id and session token from sessionJson.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EmergencyContactAdapter;

import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rider's emergency contacts, whom the trip screen's SOS reaches: list, add (name and phone),
 * delete, and the always-share-ride-details switch.
 */
public class EmergencyContactActivity extends BaseActivity {

    /**
     * This is the same instance the adapter shows; it is refilled and never replaced, so the
     * adapter always sees the current rows.
     */
    private final ArrayList<EmergencyContact> contacts = new ArrayList<>();
    private EmergencyContactAdapter contactAdapter;
    private EditText nameEditText;
    private EditText phoneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_emergency_contacts));
        nameEditText = findViewById(R.id.etContactName);
        phoneEditText = findViewById(R.id.etContactNumber);
        findViewById(R.id.btnAddContact).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rcvEmergencyContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row callbacks from the adapter are answered here with requests built from this screen's
        // session.
        contactAdapter = new EmergencyContactAdapter(contacts) {
            @Override
            public void onDeleteContact(int position) {
                JSONObject jsonObject = contactJson(position);
                if (jsonObject != null) {
                    // On success the list is reloaded from the server rather than having the row
                    // removed locally.
                    send(getApi().deleteEmergencyContact(ApiHelper.toJsonBody(jsonObject)), () -> loadContacts());
                }
            }

            @Override
            public void onShareDetailsChanged(int position, boolean isChecked) {
                JSONObject jsonObject = contactJson(position);
                if (jsonObject != null) {
                    // The server takes the switch as 1 or 0. For example, checking a switch sends
                    // 1 and, once accepted, stores 1 on that contact.
                    int shareFlag = isChecked ? 1 : 0;
                    try {
                        jsonObject.put("is_always_share_ride_detail", shareFlag);
                    } catch (JSONException e) {
                        AppLog.handleException(EmergencyContactActivity.class.getSimpleName(), e);
                    }
                    send(getApi().updateEmergencyContact(ApiHelper.toJsonBody(jsonObject)),
                            () -> contacts.get(position).setIsAlwaysShareRideDetail(shareFlag));
                }
            }
        };
        recyclerView.setAdapter(contactAdapter);
        loadContacts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddContact) {
            String name = nameEditText.getText().toString().trim();
            String phone = phoneEditText.getText().toString().trim();
            // The name is checked before the phone, so when both are empty only the name message
            // appears.
            if (TextUtils.isEmpty(name)) {
                AppUtils.showErrorMessage(getString(R.string.msg_enter_contact_name), this);
            } else if (TextUtils.isEmpty(phone)) {
                AppUtils.showErrorMessage(getString(R.string.msg_enter_contact_number), this);
            } else {
                try {
                    JSONObject jsonObject = sessionJson();
                    jsonObject.put("name", name);
                    jsonObject.put("phone", phone);
                    // A new contact starts with sharing off; the switch on its row can turn it on
                    // later.
                    jsonObject.put("is_always_share_ride_detail", 0);
                    // On success the fields are cleared and the list is reloaded to show the
                    // server's copy, whose id later delete and update requests use.
                    send(getApi().addEmergencyContact(ApiHelper.toJsonBody(jsonObject)), () -> {
                        nameEditText.setText("");
                        phoneEditText.setText("");
                        loadContacts();
                    });
                } catch (JSONException e) {
                    AppLog.handleException(EmergencyContactActivity.class.getSimpleName(), e);
                }
            }
        }
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    private ApiService getApi() {
        // A new service proxy is built for every request from the Retrofit instance that ApiHelper
        // returns.
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    private JSONObject sessionJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // user_id and token go into every request this screen sends.
        jsonObject.put("user_id", preferenceHelper.getUserId());
        jsonObject.put("token", preferenceHelper.getSessionToken());
        return jsonObject;
    }

    /**
     * The session keys plus emergency_contact_detail_id of the row; null for a row being removed.
     */
    private JSONObject contactJson(int position) {
        try {
            JSONObject jsonObject = sessionJson();
            jsonObject.put("emergency_contact_detail_id", contacts.get(position).getId());
            return jsonObject;
        } catch (JSONException | IndexOutOfBoundsException e) {
            AppLog.handleException(EmergencyContactActivity.class.getSimpleName(), e);
            return null;
        }
    }

    private void loadContacts() {
        try {
            AppUtils.showProgressDialog(this);
            getApi().getEmergencyContacts(ApiHelper.toJsonBody(sessionJson())).enqueue(new Callback<EmergencyContactResponse>() {
                @Override
                public void onResponse(Call<EmergencyContactResponse> call, Response<EmergencyContactResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (parseContent.isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // The list is cleared before refilling, so a reload replaces rows
                            // instead of adding duplicates; a failed reply leaves the old rows in
                            // place.
                            contacts.clear();
                            contacts.addAll(response.body().getEmergencyContacts());
                            contactAdapter.notifyDataSetChanged();
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), EmergencyContactActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<EmergencyContactResponse> call, Throwable t) {
                    onCallFailed(t);
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(EmergencyContactActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Runs onSuccess when the server agrees; otherwise the rows are bound again, which puts a
     * toggled switch back.
     */
    private void send(Call<IsSuccessResponse> call, Runnable onSuccess) {
        AppUtils.showProgressDialog(this);
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.hideProgressDialog();
                // Both the validity check and isSuccess must pass; if either fails, control drops
                // to the error path below.
                if (parseContent.isResponseValid(response) && response.body().isSuccess()) {
                    onSuccess.run();
                    return;
                }
                // The body is checked again because this path is also reached when the response
                // failed isResponseValid.
                if (response.body() != null) {
                    AppUtils.showErrorToast(response.body().getErrorCode(), EmergencyContactActivity.this);
                }
                // Runs for every unsuccessful reply, including one with no body.
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                onCallFailed(t);
                // A network failure also rebinds the rows, the same as a refused request.
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onCallFailed(Throwable t) {
        // Shared by the failures of the list load and of send: it logs, closes the dialog and
        // shows the throwable's message.
        AppLog.logError(EmergencyContactActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
        AppUtils.showErrorMessage(t.getMessage(), EmergencyContactActivity.this);
    }
}
