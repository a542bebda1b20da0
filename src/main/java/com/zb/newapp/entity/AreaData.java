package com.zb.newapp.entity;

import io.realm.RealmObject;

/**
 * An entry of AreaDataResult's areas, stored with it in Realm; the app reads none of its fields.
 */
public class AreaData extends RealmObject {
}
