/*
 * Renames or deletes one favourite camera group passed in the launching Intent. The group is read
 * from the PARAM_GROUP extra, its name is prefilled in the text field, and the three buttons are
 * bound to cancel, rename and delete. A successful rename or delete goes through FavCameraManager,
 * then the activity finishes with RESULT_OK and a user-facing message under OUT_MESSAGE. Cancel
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

public class EditFavouriteGroupActivity extends AppCompatActivity {

    public static final String PARAM_GROUP = "g";
    public static final String OUT_MESSAGE = "m";

    public RelativeLayout mainLayout;
    public EditText nameInput;
    public TextInputLayout nameInputLayout;
    public FavGroup group;
    public FavCameraManager cameraManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_group);
        setTitle(getString(R.string.edit_group_title));
        initSupportToolbar();

        // group stays null if the Intent lacks the extra; the name prefill below checks for that.
        loadGroupFromIntent();

        cameraManager = new FavCameraManager();
        mainLayout = findViewById(R.id.mainLayout);
        nameInput = findViewById(R.id.fav_group_text);

        if(group != null && group.name != null){
            nameInput.setText(group.name);
            // Puts the cursor after the prefilled name.
            nameInput.setSelection(nameInput.getText().length());
        }

        nameInputLayout = findViewById(R.id.group_name_input_layout);

        bindButtons();

    }

    public final void loadGroupFromIntent(){

        Intent intent = getIntent();
        if(intent != null){
            group = intent.getParcelableExtra(PARAM_GROUP);
        }

    }

    public final void bindButtons(){

        TextView cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        TextView renameButton = findViewById(R.id.rename);
        renameButton.setOnClickListener(this::onRenameClicked);

        TextView deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this::onDeleteClicked);

    }

    public final void initSupportToolbar(){
        TrafficCamUtil.setSupportToolbar(this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    public void showSnackbar(String message){
        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Used by the negative button: it only dismisses the dialog and leaves the group unchanged.
     */
    public static void cancelDialog(DialogInterface dialog, int which){
        dialog.cancel();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which){
        deleteGroup();
    }

    public final void showDeleteConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        // With setCancelable(false) the back key cannot dismiss the dialog, so only Yes (which
        // deletes) or Cancel closes it.
        builder.setMessage(getString(R.string.warn_delete_group))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes), this::onDeleteConfirmed)
                .setNegativeButton(getString(android.R.string.cancel), EditFavouriteGroupActivity::cancelDialog)
                .show();
    }

    private void onDeleteClicked(View view){
        showDeleteConfirmation();
    }

    public final void deleteGroup(){

        cameraManager.deleteFavouriteGroup(group);

        Intent data = new Intent();
        data.putExtra(OUT_MESSAGE, getString(R.string.msg_group_deleted));
        setResult(RESULT_OK, data);

        finish();

    }

    public final void renameGroup(){

        // The name is trimmed before the checks, so "  Work " is saved as "Work" and an all-blank
        // entry counts as empty.
        String newName = String.valueOf(nameInput.getText()).trim();

        if(newName.length() == 0){
            nameInputLayout.setError(getString(R.string.error_empty_group_name));
            return;
        }

        // A match on the new name shows an error and keeps the screen open without renaming.
        if(cameraManager.groupExists(new FavGroup(newName))){
            nameInputLayout.setError(getString(R.string.error_group_exists));
            return;
        }

        cameraManager.renameFavGroup(group, newName);
        Intent data = new Intent();
        data.putExtra(OUT_MESSAGE, getString(R.string.msg_group_renamed));
        setResult(RESULT_OK, data);

        finish();

    }

    private void onRenameClicked(View view){
        renameGroup();
    }

    private void onCancelClicked(View view){
        finish();
    }

}
