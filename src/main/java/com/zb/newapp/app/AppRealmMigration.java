package com.zb.newapp.app;

import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Objects;

/**
 * Upgrades the schema one stored version at a time. Each block handles exactly one value of
 * oldVersion and then advances it, so a database at version 0 runs every block in order in a
 * single call.
 */
public class AppRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Any exception ends the remaining steps and is only logged, so migrate itself never
        // throws. This includes the NullPointerException from Objects.requireNonNull on a null
        // lookup.
        try {
            RealmSchema schema = realm.p();
            // 首次
            if (oldVersion == 0) {
                // requireNonNull turns a null lookup into an immediate NullPointerException, which
                // the catch below handles.
                Objects.requireNonNull(schema.b("TransPairs"))
                        .a("leverMultiple", String.class)
                        .a("forceRepayRate", String.class)
                        .a("noticeRate", String.class);
                SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
                Objects.requireNonNull(schema.b("PlatformSet"))
                        .a("currencyEName", String.class)
                        .a("currencyHKName", String.class);
                // This increment is what lets the oldVersion == 1 block run in the same call.
                // Without it the chain stops after this step.
                oldVersion++;
                LogUtil.logInfo("MyMigration", "Realm数据库配置更新成功...");
                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
            }
            if (oldVersion == 1) {
                Objects.requireNonNull(schema.b("UserInfo"))
                        .a("isBindWeChat", String.class);
                oldVersion++;
            }
            if (oldVersion == 2) {
                Objects.requireNonNull(schema.b("Country"))
                        .a("englishName", String.class);
                oldVersion++;
            }
            if (oldVersion == 3) {
                Objects.requireNonNull(schema.b("TransPairs"))
                        .a("minSize", String.class)
                        .a("minAmount", String.class);
                oldVersion++;
            }
            if (oldVersion == 4) {
                Objects.requireNonNull(schema.b("TransPairs"))
                        .a("newTag", String.class)
                        .a("hotTag", String.class)
                        .a("openTime", String.class);
                Objects.requireNonNull(schema.b("Advert"))
                        .a("enPopupPic", String.class)
                        .a("enDetailPageUrl", String.class)
                        .a("enDetailPageContent", String.class)
                        .a("enFullScreenPic", String.class);
                oldVersion++;
            }
            if (oldVersion == 5) {
                Objects.requireNonNull(schema.b("Advert"))
                        .a("isNotRemind", boolean.class);
                // This step depends on the chain order: it works on newTag and hotTag, which the
                // version-4 block introduced.
                Objects.requireNonNull(schema.b("TransPairs"))
                        .d("newTag")
                        .d("hotTag")
                        .a("marketTag", String.class)
                        .a("tagIcon", String.class);
                oldVersion++;
            }
            if (oldVersion == 6) {
                Objects.requireNonNull(schema.b("TransPairs")).a("marketTab", String.class);
                Objects.requireNonNull(schema.b("PlatformSet")).a("marketTab", String.class);
                oldVersion++;
            }
            if (oldVersion == 7) {
                Objects.requireNonNull(schema.b("TransPairs"))
                        .a("isCross", boolean.class)
                        .a("crossMultiple", String.class)
                        .a("crossForceRepayRate", String.class)
                        .a("isOpenCross", boolean.class);
                // The version-9 block looks up CrossLeverBean by this same name, so this step must
                // come before it.
                schema.a("CrossLeverBean")
                        .a("userId", String.class, FieldAttribute.PRIMARY_KEY)
                        .a("loanIn", String.class)
                        .a("status", String.class)
                        .a("total", String.class)
                        .a("totalUsd", String.class)
                        .a("net", String.class)
                        .a("netUsd", String.class)
                        .a("repayLevelShow", String.class);
                schema.a("CrossLeverEntity")
                        .a("fundType", String.class, FieldAttribute.PRIMARY_KEY)
                        .a("userId", String.class)
                        .a("loanIn", String.class)
                        .a("canLoanIn", String.class)
                        .a("amount", String.class)
                        .a("freeze", String.class)
                        .a("overdraft", String.class)
                        .a("key", String.class)
                        .a("canTransferOut", String.class);
                oldVersion++;
            }
            if (oldVersion == 8) {
                Objects.requireNonNull(schema.b("LeverEntity"))
                        .a("fOverdraft", String.class)
                        .a("status", String.class);
                oldVersion++;
            }
            if (oldVersion == 9) {
                Objects.requireNonNull(schema.b("CrossLeverBean"))
                        .a("riskRate", String.class);
                Objects.requireNonNull(schema.b("LeverEntity"))
                        .a("riskRate", String.class);
                oldVersion++;
            }
            if (oldVersion == 10) {
                Objects.requireNonNull(schema.b("TransPairs"))
                        .a("isHidden", String.class);
                Objects.requireNonNull(schema.b("PlatformSet"))
                        .a("isHidden", String.class);
                oldVersion++;
            }
            if (oldVersion == 11) {
                Objects.requireNonNull(schema.b("UserInfo")).a("enableRepay", boolean.class);
                oldVersion++;
            }
            if (oldVersion == 12) {
                Objects.requireNonNull(schema.b("TransPairs")).a("marketTabs", String.class);
                Objects.requireNonNull(schema.b("PlatformSet")).a("marketTabs", String.class);
                oldVersion++;
            }
            // The last step does not increment oldVersion. A block for version 14 only runs if an
            // increment is added here and the new block comes after this one.
            if (oldVersion == 13) {
                Objects.requireNonNull(schema.b("UserInfo")).a("contractUserId", String.class);
            }
            // This runs after every migration that reaches it, whatever the starting version. It
            // sets both config versions back to "0" and their init flags to true. It is skipped if
            // any step threw.
            LogUtil.logInfo("MyMigration", "Realm数据库配置更新...触发币种配置更新");
            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
        } catch (Exception e) {
            LogUtil.logInfo("MyMigration", "Realm数据库配置更新失败...");
            LogUtil.logError("MyMigration", e.getMessage());
        }
    }
}
