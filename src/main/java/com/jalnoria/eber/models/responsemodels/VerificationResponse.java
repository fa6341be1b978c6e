package com.jalnoria.eber.models.responsemodels;

/**
 * The answer to a phone verification request; message "102" says the phone already has an account.
 */
public class VerificationResponse extends IsSuccessResponse {
}
