package com.zb.newapp.view.advertView;

/**
 * Gives a new {@link AdvertHolder} for each page an {@link AdvertBannerView} builds.
 */
public interface AdvertHolderCreator<Holder> {
    Holder createHolder();
}
