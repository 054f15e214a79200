/*
 * Shows a loader while Firebase Dynamic Links resolves the link carried by the launching intent. A
 * "/create-account" link with query parameters is turned into a RegistationModel and sent to
 * LoginActivity together with a deep-link flag. A missing link, any other path, or a failed lookup
 * opens LoginActivity with no data through startLoginActivity. Both routes call finish after
 * starting login.
 */
package com.selbevan.firebase

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.prineVio.ichframework.BaseFrameworkActivity
import com.prineVio.ichframework.Utills.Constants
import com.prineVio.ichframework.Utills.LogUtils
import com.prineVio.ichframework.model.RegistationModel
import com.selbevan.PatientApp.R
import com.selbevan.PatientApp.ui.signin.LoginActivity

class InAppDeepLinkingActivity : BaseFrameworkActivity() {

    companion object {
        const val TAG = "InAppDeepLinkingActivity"
        /**
         * The path must match exactly, so "/create-account/" or a different letter case falls to
         * plain login.
         */
        const val PATH_CREATE_ACCOUNT = "/create-account"
        const val QUERY_EMAIL = "email"
        const val QUERY_MOBILE_NO = "cellPhone"
        const val QUERY_AFFILIATION_CODE = "affCode"
        const val QUERY_FIRST_NAME = "firstName"
        const val QUERY_LAST_NAME = "lastName"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loader)

        // Both listeners are bound to this activity, so they are dropped once it stops. A failure
        // is logged and opens plain login, as no link does.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                var deepLink: Uri? = null
                // pendingDynamicLinkData is null when the intent carries no dynamic link, which
                // leaves deepLink null and leads to plain login.
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }
                if (deepLink != null) {
                    val path = deepLink.path
                    if (!path.isNullOrEmpty() && path == PATH_CREATE_ACCOUNT) {
                        // A single parameter is enough, even one not read below, in which case
                        // every field read from the link is null.
                        if (deepLink.queryParameterNames.count() > 0) {
                            val registationModel = RegistationModel()
                            registationModel.firstName =
                                deepLink.getQueryParameter(QUERY_FIRST_NAME)
                            registationModel.lastName =
                                deepLink.getQueryParameter(QUERY_LAST_NAME)
                            // getQueryParameter gives null for an absent key and "" for a key with
                            // no value, and the checks below treat both as missing. For example,
                            // email=&cellPhone=555 gives username 555, and with neither present
                            // the username is an empty string, not null.
                            val email: String? = deepLink.getQueryParameter(QUERY_EMAIL)
                            val phone: String? = deepLink.getQueryParameter(QUERY_MOBILE_NO)
                            // Email takes precedence over phone number as the username
                            if (!email.isNullOrEmpty()) {
                                registationModel.username = email
                            } else if (!phone.isNullOrEmpty()) {
                                registationModel.username = phone
                            } else {
                                registationModel.username = ""
                            }
                            registationModel.affiliationCode =
                                deepLink.getQueryParameter(QUERY_AFFILIATION_CODE)

                            val signInIntent =
                                Intent(this@InAppDeepLinkingActivity, LoginActivity::class.java)
                            // LoginActivity must read these two keys, and putExtra only accepts
                            // the model because RegistationModel is Parcelable or Serializable.
                            signInIntent.putExtra("userData", registationModel)
                            signInIntent.putExtra(Constants.KEY_DEEPLINK, true)
                            startActivity(signInIntent)
                            // Finishing removes the loader, so pressing back from login does not
                            // return to it.
                            finish()
                        }
                    } else {
                        startLoginActivity()
                    }
                } else {
                    LogUtils.LOGD(TAG, "getDynamicLink: no link found")
                    startLoginActivity()
                }
            }
            .addOnFailureListener(this) { _ ->
                LogUtils.LOGD(TAG, "getDynamicLink:onFailure")
                startLoginActivity()
            }
    }

    /**
     * REORDER_TO_FRONT brings an existing LoginActivity in the task forward instead of stacking a
     * new one, and no extras are passed here.
     */
    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }
}
