/*
 * Splits OAuth responses into key/value pairs stored in one Bundle that this object keeps. Every
 * call adds to that same bundle, so values from earlier calls remain, and a repeated key is
 * overwritten.
 */
package com.tencent.qzone.paser;

import android.os.Bundle;

public class QZoneOauthPaser {
    private Bundle bundle;
    public QZoneOauthPaser(){
        bundle = new Bundle();
    }
    public Bundle accessTokenPaser(String token){
        // Keeps the text after '#'. If there is no '#', indexOf returns -1 and the whole string is
        // parsed.
        token = token.substring(token.indexOf("#")+1);
        String[] array = token.split("&");
        for(String source:array){
            String sou[] = source.split("=");
            // A pair without '=' stores an empty string. For "#a=1&b", a is "1" and b is "". For
            // "a=x=y", only "x" is kept.
            bundle.putString(sou[0], sou.length==1?"":sou[1]);
        }
        return bundle;
    }
    
    public Bundle getBundle(){
        return bundle;
    }
    
    public Bundle openIdPaser(String token){
        // Keeps the text from "openid" up to the last '<'. For "openid=XYZ</p>" this stores openid
        // as "XYZ". If "openid" is absent, substring throws.
        token = token.substring(token.indexOf("openid"), token.lastIndexOf("<"));
        String array[] = token.split("=");
        bundle.putString(array[0], array[1]);
        return bundle;
    }
    
}
