/*
 * Typed getters over a Parse object of the "Config" class, each reading one field by key. Some
 * getter names differ from their keys: getSenderID reads "GCMSenderId" and getOnstore reads
 * "onStore". As with any ParseObject subclass, it needs ParseObject.registerSubclass before Parse
 * is initialized for queries to return this type.
 */
package io.melvatro.sdk.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONObject;

import java.util.List;

@ParseClassName("Config")
public class RemoteConfig extends ParseObject {

    public JSONObject getAdmob() {
        return getJSONObject("admob");
    }

    public JSONObject getFacebook(){
        return getJSONObject("facebook");
    }

    public JSONObject getAppnext(){
        return getJSONObject("appnext");
    }

    public JSONObject getOther(){
        return getJSONObject("other");
    }

    public String getStartapp(){
        return getString("startapp");
    }

    /**
     * ParseObject.getBoolean gives false for a missing key, so this getter returns false rather
     * than null.
     */
    public Boolean getOnstore(){
        return getBoolean("onStore");
    }

    public List<String> getActiveFull(){
        return getList("activeFull");
    }

    public List<String> getActiveNative(){
        return getList("activeNative");
    }

    public List<String> getActiveBanner(){
        return getList("activeBanner");
    }

    public String getAppId(){
        return getString("appId");
    }
    public String getSenderID(){ return getString("GCMSenderId"); }

    public String getAppIcon(){
        String img = getString("img");
        return img == null ? null : "https://" + img;
    }

    public String getHideFullScreen(){
        return getString("hideFullScreen");
    }
}
