package com.quadero.app.util;

/**
 * Holds constants for calling a remote HTTP API: request parameter names in param and endpoint
 * addresses in url, each built from one base address plus a relative path. secretKey is the only
 * mutable member.
 */
public class capi {
    /**
     * Has no initializer, so it stays null until some code assigns it.
     */
    public static String secretKey;

    /**
     * Each string value is the wire name sent as the request parameter. Renaming a field does not
     * change it, but editing a value does.
     */
    public static final class param{
        public static final String  clientId	="clientId";
        public static final String  version	="version";
        public static final String  deviceType="deviceType";
        public static final String  sign="sign";
        public static final String  signature="signature";
        public static final String  file="file";
        public static final String  policy="policy";
        public static final String  deviceId="deviceId";
        public static final String  sex="sex";
        public static final String  worksName="worksName";
        public static final String  page="page";
        public static final String  length="length";
        public static final String  hairType="hairType";
        public static final String  worksId="worksId";
        public static final String  orderId="orderId";
        public static final String summary="summary";
    }

    /**
     * The fields are compile-time constant concatenations, so javac inlines them into calling
     * classes. A change to BASEURI only reaches callers after they are recompiled.
     */
    public static final class url{
        /**
         * Ends with a slash, so each path is appended without a leading one, for example
         * "item/list".
         */
        private static final String BASEURI = "http://app.example/";
        public static final String itemlist = BASEURI + "item/list";
        public static final String authsignup = BASEURI + "auth/signup";
        public static final String  worksadd=BASEURI+"works/add";
        public static final String  commongetUpyunConfig=BASEURI+"common/getUpyunConfig";
        public static final String  worksget=BASEURI+"works/get";
        public static final String  worksdelete=BASEURI+"works/delete";
        public static final String  worksfindWorks=BASEURI+"works/findWorks";
        public static final String  worksaddOrderWorks=BASEURI+"works/addOrderWorks";
        public static final String  orderget=BASEURI+"order/get";
        /**
         * Its path lives under "tech/", not under a path matching the field name.
         */
        public static final String    getBusinessType = BASEURI+"tech/getBusinessTypes";
        public static final String techgetIncome =BASEURI+"tech/getIncome";
        public static final String  orderconfirm=BASEURI+"order/confirm";
        public static final String  orderfindPendingOrder=BASEURI+"order/findPendingOrder";
        public static final String  orderfindFinishedOrder=BASEURI+"order/findFinishedOrder";
        public static final String  orderfinish=BASEURI+"order/finish";
        public static final String  orderstart=BASEURI+"order/start";
    }

}
