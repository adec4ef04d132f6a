/*
 * Bottom-anchored, full-width dialog for typing a note. show clears the text, opens the dialog and
 * asks for the soft keyboard. The OK button turns non-blank text into a TraceAction handed to the
 * OnAddNote callback. init builds the view once from the constructor, so show can be called
 * repeatedly on the same instance.
 */
package com.alnora.yncss.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alnora.yncss.R;
import com.alnora.yncss.trace.DateUtil;
import com.alnora.yncss.trace.TraceAction;

import java.util.Timer;
import java.util.TimerTask;

public class AddNoteDialog implements View.OnClickListener{
	private Context context;

	private Dialog alertDialog;
	private EditText ev_desc;
	private Button ok, cancel;
	private OnAddNote onAddNote;

	public interface OnAddNote{
		public abstract void onAddNote(TraceAction addNoteAction);
	}

	public AddNoteDialog(Context context, OnAddNote onAddNote){
		this.context = context;
		alertDialog = new Dialog(context);
		this.onAddNote = onAddNote;
		init();
	}
	private Window localWindow;
	
	private void init() {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_note, null);
		cancel = view.findViewById(R.id.cancel);
		ok = view.findViewById(R.id.ok);

		ev_desc = view.findViewById(R.id.ev_desc);

		alertDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown and dismissed once here, and its window is then given the inflated
		// content view and layout.
		alertDialog.show();
		localWindow = alertDialog.getWindow();
		alertDialog.dismiss();

		localWindow.setContentView(view);

		// Width and height are set in place on the window's own attributes object, so the dialog
		// spans the screen width and fits its content's height.
		WindowManager.LayoutParams lp = localWindow.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		localWindow.setGravity(Gravity.BOTTOM);

		// Clearing this flag lets the soft keyboard attach to the note's EditText.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	public void show() {
		
		if(ev_desc!=null){
			// Each opening starts with an empty field.
			ev_desc.setText(null);
		}

		alertDialog.show();

		  // Waits 300 ms so the dialog is on screen before the keyboard is requested; this runs on
		  // the Timer's thread, which ends after it.
		  final Timer timer = new Timer();
          timer.schedule(new TimerTask() {
              public void run() {
          		imm = (InputMethodManager)
				ev_desc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          		imm.showSoftInput(ev_desc, 0);
          		timer.cancel();
                 }
          }, 300L);

	}
    private InputMethodManager imm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {
                String desc = ev_desc.getText().toString().trim();
                // Blank or whitespace-only text, or a missing callback, adds nothing; type 2 and
                // the current millis mark the new note action.
                if(!desc.isEmpty() && onAddNote!=null){
                    TraceAction action = new TraceAction();
                    action.setType(2);
                    action.setTimeStamp(DateUtil.getMillis());
                    action.setActionNote(desc);
                    onAddNote.onAddNote(action);
                }
             }
            // 确定后同样关闭对话框
            case R.id.cancel:
            // The OK case has no break, so it falls through to here and closes the dialog whether
            // or not a note was added.
            alertDialog.dismiss();
            		break;
        }
	}
}
