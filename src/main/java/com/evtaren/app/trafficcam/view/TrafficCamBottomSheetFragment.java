/*
 * A bottom-sheet dialog that lays its action buttons out in a table with a fixed number of columns
 * from an integer resource. onCreateView makes each button in turn, asks ensureCurrentRow for a
 * row with space, and adds the button to it. Both the row reference and the cell counter are reset
 * each time the view is created. The single button posts a "show more apps" event on the default
 * event bus and closes the sheet.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class TrafficCamBottomSheetFragment extends BottomSheetDialogFragment {
    public TableLayout tableLayout;
    public int columnCount;

    /**
     * Holders for the row being filled and the number of cells placed so far; they are recreated
     * in onCreateView, so building rows starts fresh with each new view.
     */
    public AtomicReference<TableRow> currentRow;
    public AtomicInteger cellCounter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.bottom_sheet, container, false);
        // The column count decides when ensureCurrentRow starts a new row; a value of zero would
        // make the modulo there fail.
        columnCount = getContext().getResources().getInteger(R.integer.bottom_sheet_columns);

        tableLayout = AppHelper.findById(v, R.id.tableLayout);

        currentRow = new AtomicReference<>();
        cellCounter = new AtomicInteger(0);

        Button[] buttons = bottomButtons();
        for (Button b : buttons) {
            ensureCurrentRow();
            currentRow.get().addView(b);
        }

        return v;
    }

    /**
     * Consumes one cell index per call and starts a new row on the first call or when the index is
     * a multiple of columnCount. With 3 columns, indices 0, 1 and 2 share the first row and index
     * 3 opens the second.
     */
    public final void ensureCurrentRow() {
        int index = cellCounter.getAndIncrement();
        if (currentRow.get() == null || (index % columnCount == 0)) {
            TableRow row = new TableRow(getContext());
            row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tableLayout.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            currentRow.set(row);
        }
    }

    public Button[] bottomButtons() {
        return new Button[] {
            BottomSheetButton.create(getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, this::onMoreAppsClicked),
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    /**
     * Posting first lets a subscriber react before the sheet is dismissed.
     */
    private void onMoreAppsClicked(View view) {
        EventBus.getDefault().post(new ShowMoreAppsEvent());
        dismiss();
    }
}
