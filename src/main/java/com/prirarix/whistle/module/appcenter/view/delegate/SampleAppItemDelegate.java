package com.prirarix.whistle.module.appcenter.view.delegate;

/** Type 6: a category header of the more-apps section. */
public class SampleAppItemDelegate extends ServiceAccountItemDelegate {

    public SampleAppItemDelegate() {
        itemType = 6;
    }
}
