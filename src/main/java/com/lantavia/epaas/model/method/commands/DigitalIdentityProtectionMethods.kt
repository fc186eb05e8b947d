/*
 * Names the digital identity protection commands by the method string callers send, and fromString
 * maps that string back to a constant.
 */
package com.lantavia.epaas.model.method.commands

enum class DigitalIdentityProtectionMethods(val methodName: String) {
    ADD_INFO("addInfo"),
    DELETE_INFO("deleteInfo"),
    VALIDATE_INFO("validateInfo"),
    RESEND_CODE("resendCode"),
    CREATE_IDENTITY("createIdentity"),
    UPDATE_IDENTITY("updateIdentity"),
    GET_IDENTITY("getIdentity"),
    LIST_ARTICLES("listArticles"),
    GET_ARTICLES("getArticles"),
    GET_EVENTS("getEvents"),
    GET_ISSUE("getIssue"),
    GET_ISSUES("getIssues"),
    GET_SERVICES("getServices"),
    GET_SERVICE_INFO("getServiceInfo"),
    /**
     * The wire name is singular, so only "getServiceIssue" selects this constant.
     */
    GET_SERVICE_ISSUES("getServiceIssue"),
    GET_SUMMARY("getSummary"),
    GET_PRIVACY_SCORE("getPrivacyScore"),
    SET_ACTION_STATUS("setActionStatus"),
    SET_SERVICE_STATUS("setServiceStatus"),
    SUBMIT_FEEDBACK("submitFeedback"),
    NOTIFY_EMAIL_SENT_CONDITIONS_MET("notifyEmailSentConditionsMet"),
    NOT_SUPPORTED("NOT_SUPPORTED");

    companion object {
        /**
         * Matching on methodName is exact and case-sensitive. Null or unknown input, such as
         * "GetIssue", gives NOT_SUPPORTED, while "getIssue" gives GET_ISSUE.
         */
        fun fromString(methodName: String?): DigitalIdentityProtectionMethods =
            methodName?.let { entries.find { item -> item.methodName == methodName } }
                ?: NOT_SUPPORTED
    }
}
