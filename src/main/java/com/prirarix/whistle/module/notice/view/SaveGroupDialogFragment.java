/*
 * Shows an OK/Cancel alert holding one text field for a group name. On OK, it posts that name
 * together with the receiver JSON given to the constructor to the server's group-saving action,
 * and shows a toast when the request succeeds. The JSON travels in the fragment arguments, so it
 * is still there when the framework re-creates the fragment through the empty constructor.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpDispatcher;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.http.HttpResponse;

import java.util.HashMap;

/**
 * Asks for a group name and saves the notice's receivers under it on the server.
 */
public class SaveGroupDialogFragment extends DialogFragment {

    /** Android re-creates the dialog through this one; the receivers stay in the arguments. */
    public SaveGroupDialogFragment() {
    }

    /**
     * Stores the JSON under "receiverJson", and saveGroup reads the same key, so the two must
     * change together.
     */
    public SaveGroupDialogFragment(String receiverJson) {
        Bundle args = new Bundle();
        args.putString("receiverJson", receiverJson);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the OK listener can read the text at click time.
        final EditText nameEdit = new EditText(getActivity());
        nameEdit.setHint(R.string.group_name_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_group)
                .setView(nameEdit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is taken while the fragment is still attached,
                        // and it is what the request callback later uses for its toast instead of
                        // the activity.
                        saveGroup(getActivity().getApplicationContext(), nameEdit.getText().toString());
                    }
                }).create();
    }

    private void saveGroup(final Context context, String groupName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The name is sent exactly as typed; an empty field is posted as an empty string, with no
        // check here.
        params.put("group_name", groupName);
        params.put("receiver", getArguments().getString("receiverJson"));
        // The TypeToken carries the generic type used to parse the reply. Only onSuccess is
        // overridden here, so this code adds no feedback of its own when the request fails.
        HttpDispatcher.dispatch(new HttpResponse(0, "m=group&a=saveGroup", params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                WhistleToast.showResText(context, R.string.save_group_succeed);
            }
        }, new TypeToken<DataObject<Object>>() {
        }.getType(), HttpRequest.HttpMethod.POST));
    }
}
