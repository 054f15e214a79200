/*
 * The Gson shape of the provider-medications reply: the list sits under the message key.
 */
package com.prineVio.ichframework.medication;

import com.prineVio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

/**
 * The server's list of medications from providers.
 */
public class IncomingMedResponse {

    private ArrayList<IncomingMedModel> message;

    public ArrayList<IncomingMedModel> getMessage() {
        return message;
    }
}
