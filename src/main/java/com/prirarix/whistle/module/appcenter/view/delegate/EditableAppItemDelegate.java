package com.prirarix.whistle.module.appcenter.view.delegate;

/** Type 0 on the manage screen: a tap adds the app to the main page or takes it off. */
public class EditableAppItemDelegate extends AppItemDelegate {

    public EditableAppItemDelegate() {
        mode = 1;
    }
}
