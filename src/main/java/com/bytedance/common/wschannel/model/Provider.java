/*
 * Holds a component (package and class name) together with its list of accepted services, and
 * converts that pair to and from JSON and an Android Parcel. toJson and fromJson use the same
 * three keys, so a round trip keeps both parts when they are set. writeToParcel and CREATOR must
 * handle the two fields in the same order.
 */
package com.bytedance.common.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Provider implements Parcelable {
  ComponentName componentName;
  List<AcceptedService> acceptServices;

  public ComponentName getComponentName() {
    return componentName;
  }

  public void setComponentName(ComponentName componentName) {
    this.componentName = componentName;
  }

  public List<AcceptedService> getAcceptServices() {
    return acceptServices;
  }

  public void setAcceptServices(List<AcceptedService> acceptServices) {
    // The field keeps whatever the plugin helper returns, not necessarily the given list.
    this.acceptServices = (List<AcceptedService>) ZeusTransformUtils.wrapperContextForParams(acceptServices, List.class, "com.bytedance.minigame.transfer.plugin");
  }

  public JSONObject toJson() throws JSONException {
    JSONObject root = new JSONObject();
    if (componentName != null) {
      root.put("package_name", componentName.getPackageName());
      root.put("class_name", componentName.getClassName());
    }

    // An empty list is left out of the JSON, so fromJson on that output leaves acceptServices
    // untouched instead of making an empty list.
    if (acceptServices != null && acceptServices.size() > 0) {
      JSONArray array = new JSONArray();
      // Elements may come from another class loader, so they are cast through the plugin helper
      for (Object acceptedServiceObject : acceptServices) {
        AcceptedService acceptedService = (AcceptedService) ZeusTransformUtils.preCheckCast(acceptedServiceObject, AcceptedService.class, "com.bytedance.minigame.transfer.plugin");
        array.put(acceptedService.toJson());
      }
      root.put("accept_services", array);
    }
    return root;
  }

  public void fromJson(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    String pkg = jsonObject.optString("package_name");
    String cls = jsonObject.optString("class_name");

    // Both names must be non-empty; otherwise any earlier componentName is kept rather than
    // cleared.
    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
      componentName = new ComponentName(pkg, cls);
    }

    JSONArray acceptArray = jsonObject.optJSONArray("accept_services");
    if (acceptArray != null) {
      // A present array replaces the current list; a missing key keeps it.
      acceptServices = new ArrayList<>();
      int length = acceptArray.length();
      for (int i = 0; i < length; i++) {
        AcceptedService acceptedService = new AcceptedService();
        // Entries that are not objects give null here, but an AcceptedService is still added for
        // them, so the list length always equals the array length.
        JSONObject object = acceptArray.optJSONObject(i);
        acceptedService.fromJson(object);
        acceptServices.add(acceptedService);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The component is written before the list; createFromParcel reads them back in this order.
    dest.writeParcelable(componentName, flags);
    dest.writeTypedList(acceptServices);
  }

  public static final Creator<Provider> CREATOR = new Creator<Provider>() {
    @Override
    public Provider createFromParcel(Parcel source) {
      Provider provider = new Provider();
      // The component is read with the class loader of this Creator class, and the result goes
      // through the plugin cast helper.
      provider.componentName = (ComponentName) ZeusTransformUtils.preCheckCast(source.readParcelable(getClass().getClassLoader()), ComponentName.class, "com.bytedance.minigame.transfer.plugin");
      provider.acceptServices = source.createTypedArrayList(AcceptedService.CREATOR);
      return provider;
    }

    @Override
    public Provider[] newArray(int size) {
      return new Provider[size];
    }
  };
}
