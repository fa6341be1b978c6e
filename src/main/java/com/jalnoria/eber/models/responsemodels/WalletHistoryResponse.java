/*
 * Gson target for a reply that lists wallet history entries under wallet_history, beside the
 * shared status fields; the list is null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.WalletHistory;

import java.util.List;

public class WalletHistoryResponse extends IsSuccessResponse {

    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
