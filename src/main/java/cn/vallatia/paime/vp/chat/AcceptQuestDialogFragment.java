/*
 * Shows a message with cancel and OK buttons and routes both clicks through one onClick switch.
 * newInstance stores the message in a plain field, and onActivityCreated puts it in the text view.
 * OK hands control to the listener after disabling both buttons and blocking dismissal.
 */
package cn.vallatia.paime.vp.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.paime.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

/**
 * Confirmation dialog for accepting a quest. OK switches it to Processing and hands the click to
 * onConfirmListener. Nothing in this class switches back to Normal, so the caller must call
 * setStatus(Normal) or dismiss it.
 */
public class AcceptQuestDialogFragment extends RoboDialogFragment implements View.OnClickListener{

    public final static String TAG = "AcceptQuestDialog";

    @InjectView(R.id.dialog_accept_quest_cancel)
    TextView cancel;

    @InjectView(R.id.dialog_accept_quest_ok)
    TextView ok;

    @InjectView(R.id.dialog_accept_quest_content)
    TextView contentTextView;

    /**
     * Set only by newInstance; shown in onActivityCreated and shown again when setStatus returns
     * to Normal.
     */
    String content;
    public DialogInterface.OnClickListener onConfirmListener;

    View rootView;

    enum DialogStatus {
        Normal, Processing;
    }

    public static AcceptQuestDialogFragment newInstance(String _content) {
        AcceptQuestDialogFragment df = new AcceptQuestDialogFragment();
        df.content = _content;
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it is
        // here and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.mall_card_detail_dialog_style);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        rootView = inflater.inflate(R.layout.dialog_accept_quest, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The injected views are used here, after onCreateView has returned the layout they come
        // from.
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        contentTextView.setText(content);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_accept_quest_cancel:
                dismiss();
                break;
            case R.id.dialog_accept_quest_ok:
                // Processing is set before the listener runs, so both buttons are already disabled
                // and a second OK tap cannot fire the listener again.
                setStatus(DialogStatus.Processing);
                if(onConfirmListener != null){
                    onConfirmListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }


    public void setStatus(DialogStatus status) {
        switch (status) {
            case Normal:
                contentTextView.setText(content);
                setCancelable(true);
                cancel.setEnabled(true);
                ok.setEnabled(true);
                break;
            case Processing:
                // setCancelable(false) blocks back-key and outside-touch dismissal while
                // processing; Normal sets it back to true.
                contentTextView.setText(getResources().getString(R.string.accept_quest_processing));
                setCancelable(false);
                cancel.setEnabled(false);
                ok.setEnabled(false);
                break;
        }
    }

    /**
     * Same effect as assigning the public onConfirmListener field directly.
     */
    public void setOnConfirmListener(DialogInterface.OnClickListener lis) {
        this.onConfirmListener = lis;
    }
}
