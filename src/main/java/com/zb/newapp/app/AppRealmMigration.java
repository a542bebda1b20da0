/*
 * Upgrades the on-disk Realm schema one step at a time, from the version the database was written
 * with up to the current one, using the dynamic schema to add, remove or create fields and
 * classes. Each `if` block handles one version and then raises oldVersion, so a database at
 * version 0 passes through every later block in order within a single call. Besides the schema
 * edits, it writes settings that reset the platform-set and pair config versions to "0" and mark
 * them for initialisation, so those configs are loaded again after any migration. Any failure is
 * logged and rethrown, which aborts the migration.
 */
package com.zb.newapp.app;

import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Objects;

/**
 * Realm calls migrate when the schema version stored on disk is lower than the version in the
 * configuration this migration is registered with.
 */
public class AppRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Any exception ends the remaining steps, is logged and is rethrown so that Realm aborts
        // the migration. This includes the NullPointerException from Objects.requireNonNull on a null
        // lookup.
        try {
            RealmSchema schema = realm.getSchema();
            // 首次
            if (oldVersion == 0) {
                // Objects.requireNonNull turns a class missing from the schema into a
                // NullPointerException rather than a silent skip; addField returns the same class
                // schema, so the calls chain.
                Objects.requireNonNull(schema.get("TransPairs"))
                        .addField("leverMultiple", String.class)
                        .addField("forceRepayRate", String.class)
                        .addField("noticeRate", String.class);
                // These keys and values are the same ones written after the last step, and that
                // later write runs on every migration whatever the starting version.
                SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
                Objects.requireNonNull(schema.get("PlatformSet"))
                        .addField("currencyEName", String.class)
                        .addField("currencyHKName", String.class);
                // Raising the counter here lets the next block run in the same call; starting at
                // 0, the blocks for 0, 1, 2 and so on up to 13 all run in sequence.
                oldVersion++;
                LogUtil.logInfo("MyMigration", "Realm数据库配置更新成功...");
                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
            }
            if (oldVersion == 1) {
                Objects.requireNonNull(schema.get("UserInfo"))
                        .addField("isBindWeChat", String.class);
                oldVersion++;
            }
            if (oldVersion == 2) {
                Objects.requireNonNull(schema.get("Country"))
                        .addField("englishName", String.class);
                oldVersion++;
            }
            if (oldVersion == 3) {
                Objects.requireNonNull(schema.get("TransPairs"))
                        .addField("minSize", String.class)
                        .addField("minAmount", String.class);
                oldVersion++;
            }
            if (oldVersion == 4) {
                Objects.requireNonNull(schema.get("TransPairs"))
                        .addField("newTag", String.class)
                        .addField("hotTag", String.class)
                        .addField("openTime", String.class);
                Objects.requireNonNull(schema.get("Advert"))
                        .addField("enPopupPic", String.class)
                        .addField("enDetailPageUrl", String.class)
                        .addField("enDetailPageContent", String.class)
                        .addField("enFullScreenPic", String.class);
                oldVersion++;
            }
            if (oldVersion == 5) {
                // A boolean.class field is added as a required primitive, so existing rows get
                // false.
                Objects.requireNonNull(schema.get("Advert"))
                        .addField("isNotRemind", boolean.class);
                // newTag and hotTag, added by the version 4 step, are dropped and replaced by
                // marketTag and tagIcon; no values are copied from the removed columns.
                Objects.requireNonNull(schema.get("TransPairs"))
                        .removeField("newTag")
                        .removeField("hotTag")
                        .addField("marketTag", String.class)
                        .addField("tagIcon", String.class);
                oldVersion++;
            }
            if (oldVersion == 6) {
                Objects.requireNonNull(schema.get("TransPairs")).addField("marketTab", String.class);
                Objects.requireNonNull(schema.get("PlatformSet")).addField("marketTab", String.class);
                oldVersion++;
            }
            if (oldVersion == 7) {
                Objects.requireNonNull(schema.get("TransPairs"))
                        .addField("isCross", boolean.class)
                        .addField("crossMultiple", String.class)
                        .addField("crossForceRepayRate", String.class)
                        .addField("isOpenCross", boolean.class);
                // schema.create adds whole new classes; because userId is the primary key, a later
                // insertOrUpdate replaces the stored row for the same userId instead of adding a
                // second one.
                schema.create("CrossLeverBean")
                        .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("loanIn", String.class)
                        .addField("status", String.class)
                        .addField("total", String.class)
                        .addField("totalUsd", String.class)
                        .addField("net", String.class)
                        .addField("netUsd", String.class)
                        .addField("repayLevelShow", String.class);
                // Rows of this class are keyed by fundType, so insertOrUpdate replaces any stored
                // entity with the same fundType whatever its userId.
                schema.create("CrossLeverEntity")
                        .addField("fundType", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("userId", String.class)
                        .addField("loanIn", String.class)
                        .addField("canLoanIn", String.class)
                        .addField("amount", String.class)
                        .addField("freeze", String.class)
                        .addField("overdraft", String.class)
                        .addField("key", String.class)
                        .addField("canTransferOut", String.class);
                oldVersion++;
            }
            if (oldVersion == 8) {
                Objects.requireNonNull(schema.get("LeverEntity"))
                        .addField("fOverdraft", String.class)
                        .addField("status", String.class);
                oldVersion++;
            }
            if (oldVersion == 9) {
                // Relies on CrossLeverBean having been created by the version 7 step, either
                // earlier in this call or in an earlier migration.
                Objects.requireNonNull(schema.get("CrossLeverBean"))
                        .addField("riskRate", String.class);
                Objects.requireNonNull(schema.get("LeverEntity"))
                        .addField("riskRate", String.class);
                oldVersion++;
            }
            if (oldVersion == 10) {
                Objects.requireNonNull(schema.get("TransPairs"))
                        .addField("isHidden", String.class);
                Objects.requireNonNull(schema.get("PlatformSet"))
                        .addField("isHidden", String.class);
                oldVersion++;
            }
            if (oldVersion == 11) {
                Objects.requireNonNull(schema.get("UserInfo")).addField("enableRepay", boolean.class);
                oldVersion++;
            }
            if (oldVersion == 12) {
                Objects.requireNonNull(schema.get("TransPairs")).addField("marketTabs", String.class);
                Objects.requireNonNull(schema.get("PlatformSet")).addField("marketTabs", String.class);
                oldVersion++;
            }
            if (oldVersion == 13) {
                // The last step does not raise oldVersion, because no block after it reads the
                // counter.
                Objects.requireNonNull(schema.get("UserInfo")).addField("contractUserId", String.class);
            }
            // Runs after every successful set of steps, whatever the starting version, so each
            // migration ends with both configs marked for a reload.
            LogUtil.logInfo("MyMigration", "Realm数据库配置更新...触发币种配置更新");
            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
        } catch (Exception e) {
            LogUtil.logInfo("MyMigration", "Realm数据库配置更新失败...");
            LogUtil.logError("MyMigration", e.getMessage());
            // migrate declares no checked exceptions, so the failure is wrapped in a
            // RuntimeException; it propagates and opening the Realm fails.
            throw new RuntimeException(e);
        }
    }
}
