/*
 * Defines numeric ability modes, Bundle key names, and the request and response models used for
 * type 9 and type 10 calls. mapAbilityType folds the four modes onto a smaller set. AbilityDataReq
 * and AbilityStateResp write their fields into a Bundle with toBundle and read them back with
 * fromBundle under the same literal keys, so both sides of an exchange must agree on those
 * strings. AbilityHandler builds one of these models from an incoming Bundle according to the type
 * number that getType returns.
 */
package com.bytedance.sdk.open.aweme.ability;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class AbilityConstants {

    public static final int MODE_PRIMARY = 1;

    public static final int MODE_SECONDARY = 2;

    public static final int MODE_TERTIARY = 3;

    public static final int MODE_QUATERNARY = 4;

    /**
     * Modes 1 and 2 both yield 1, mode 3 yields 2, and mode 4 stays 4. Any other input, including
     * 0 or a negative value, yields Integer.MAX_VALUE.
     */
    public static int mapAbilityType(int type) {
        int ret;
        switch (type) {
            case MODE_PRIMARY:
            case MODE_SECONDARY:
                ret =  MODE_PRIMARY;
                break;
            case MODE_TERTIARY:
                ret = MODE_SECONDARY;
                break;
            case MODE_QUATERNARY:
                ret = MODE_QUATERNARY;
                break;
            default:
                ret = Integer.MAX_VALUE;
                break;
        }
        return ret;
    }

    public static final String SCHEMA_KEY = "schema";

    public static final String FROM_OPEN_ID_KEY = "from_open_id";

    public static final String TARGET_OPEN_ID_KEY = "target_open_id";

    public static final String ABILITY_TYPE_KEY = "ability_type";

    public static class AbilityDataReq extends BaseReq {
        public String mState;

        public int abilityType;

        /**
         * Starts at MODE_PRIMARY; the toBundle and fromBundle methods shown here neither write nor
         * read it.
         */
        public int requireApi = MODE_PRIMARY;

        public String data;

        public AbilityDataReq() {
        }

        /**
         * Reads every field straight from the Bundle, so the Bundle passed in must be non-null.
         */
        public AbilityDataReq(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            // Matches the type number that AbilityHandler checks before building this class.
            return 9;
        }

        @Override
        public boolean checkArgs() {
            // Bundle.getInt returns 0 for a missing key, so a Bundle that carries no ability type
            // fails this check.
            if (abilityType <= 0) {
                return false;
            }
            return super.checkArgs();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // The caller package is written under its own key here, but this class's fromBundle
            // does not read that key back.
            bundle.putString("_bytedance_params_type_caller_package", callerPackage);
            bundle.putString("_aweme_open_sdk_params_ability_state", mState);
            bundle.putInt("__aweme_open_sdk_params_ability_type", abilityType);
            bundle.putString("__aweme_open_sdk_params_ability_data", data);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mState = bundle.getString("_aweme_open_sdk_params_ability_state");
            abilityType = bundle.getInt("__aweme_open_sdk_params_ability_type");
            data = bundle.getString("__aweme_open_sdk_params_ability_data");
        }
    }

    public static class AbilityStateResp extends BaseResp {

        public String state;

        public int abilityType;

        public AbilityStateResp() {
        }

        /**
         * As with AbilityDataReq, the fields are filled from the Bundle, so it must not be null.
         */
        public AbilityStateResp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 10;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // Uses the same state and type key strings as AbilityDataReq.
            bundle.putString("_aweme_open_sdk_params_ability_state", state);
            bundle.putInt("__aweme_open_sdk_params_ability_type", abilityType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("_aweme_open_sdk_params_ability_state");
            abilityType = bundle.getInt("__aweme_open_sdk_params_ability_type");
        }
    }
}
