/*
 * Supplies fixed Base64-encoded address strings for payment posting, backend posting and e-wallet
 * requests, picking one of two strings by country code; nothing here decodes them.
 */
package com.dorbetor.constants;

public class ConnectAddress {
    public static final boolean   IS_STANDARD=true;
    public static final boolean IS_CLONED_SERVER=false;
    /**
     * Here and in getBackendPostAddr, only the exact, case-sensitive code "MY" selects the first
     * string; every other code gets the second, and a null code throws NullPointerException.
     */
    public static String getPaymentPOSTAddr(String countryCode){
        if(countryCode.equals("MY"))
            return "aHR0cHM6Ly91YXQtbW9iaWxlLXBheW1lbnQuaXBheTg4LmNvbTo4MjQzL1BheW1lbnRHYXRld2F5L2lwYXlfbW9iaWxlX2luLmpzcA==";
        else
            return "aHR0cHM6Ly9tb2JpbGUuaXBheTg4LmNvbS5raDo4MjQzL0lQYXlNb2JpbGVQYXltZW50R2F0ZXdheS9pcGF5X21vYmlsZV9pbi5qc3A=";
    }
    public static String getBackendPostAddr(String countryCode){
        if(countryCode.equals("MY"))
            return "aHR0cHM6Ly91YXQtbW9iaWxlLXBheW1lbnQuaXBheTg4LmNvbTo4MjQzL1BheW1lbnRHYXRld2F5L2lwYXlfYmFja2VuZF9wb3N0LmpzcA==";
        else
            return "aHR0cDovL3BheW1lbnQuaXBheTg4LmNvbS5raC9lcGF5bWVudC90ZXN0aW5nL1JlcXVlc3RGb3JtX3NhdmV0ZW1wLmFzcA==";
    }
    public static String getEWalletAddr(){
        return "aHR0cHM6Ly9tb2JpbGUtc3ZyMi5pcGF5ODguY29tOjgyNDMvSVBheU1vYmlsZVBheW1lbnRHYXRld2F5L2lwYXlfZXdhbGxldC5qc3A=";
    }
}
