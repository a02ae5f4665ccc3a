/*
 * Static helpers that build, fill and show the app's toasts and dialogs. Most methods create a
 * translucent, titleless Dialog from a layout resource, set its text views, wire click handlers
 * and show it, then return the Dialog so the caller can dismiss it later. A button either hands
 * the Dialog to a caller's OnClickListener, starts an Intent, or finishes the host activity.
 * ArrayDialogItem carries a title, an Intent and a request code: showArrayDialog lists such items
 * through ArrayDialogItemListAdapter and launches the tapped one, and showGetCropImageOptionDialog
 * builds two of them for DidaGetPictureUtilActivity. The static showRoundWaitingDialog flag
 * decides which waiting dialog showWaitingDialog builds.
 */
package com.tortelix.statistic.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.view.SelectDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the only shared state is the public showRoundWaitingDialog flag,
 * which any caller can change for all later calls.
 */
public class DidaDialogUtils {

    public static final int VIDEOURL = 200;

    /**
     * true, show round waiting dialog;
     * false, show waiting dialog by msg
     */

    public static boolean showRoundWaitingDialog = true;

    /**
     * show toast
     * @param context
     * @param resId
     */
    public static void showAlert(Context context, int resId) {
        // The context is used to resolve resId into text; the toast uses the short duration.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * show toast
     * @param context
     * @param msg
     */
    public static void showAlert(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * show alert dialog
     * @param context
     * @param error
     * @return
     */
    public static Dialog showConnectionErrorAlert(final Context context, String error) {
        // Stays null when context is null, so callers must check the result before dismissing it.
        Dialog dialog = null;
        if (context != null) {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            // Any failure while inflating, filling or showing is caught and printed, and the
            // Dialog built so far is still returned, possibly not shown.
            try {
                dialog.setContentView(R.layout.dialog_alert);
                // A final copy is needed so the anonymous click handler below can reach the
                // dialog.
                final Dialog shownDialog = dialog;


                TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

                tvMsg.setText(error);

                // Tapping the background view both closes the alert and starts login; the context
                // is cast to Activity here, so this path needs an Activity context.
                dialog.findViewById(R.id.llbackground).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shownDialog.isShowing()) {
                            shownDialog.dismiss();
                        }
                        DidaLoginUtils.login((Activity) context);
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * show round waiting dialog or waiting dialog by msg, depending on showRoundWaitingDialog
     * @param context
     * @return
     */

    public static Dialog showWaitingDialog(Context context) {
        Dialog dialog;
        // The flag is read at call time, so changing it affects only later calls.
        if (showRoundWaitingDialog) {
            dialog = showWait(context);
        } else {
            // Falls back to the message dialog with a fixed loading text.
            dialog = showWaitingDialog(context, "正在加载中…");
        }
        return dialog;
    }

    /**
     * show waiting dialog by msg
     * @param context
     * @param msg
     * @return
     */
    public static Dialog showWaitingDialog(Context context, String msg) {
        // Unlike showWait, this does not check whether the activity is finishing before it shows.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_waiting);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);
        // Back press cannot close it, so the caller must keep the returned Dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * show animated waiting dialog
     * @param context
     * @return
     */

    public static Dialog showWait(Context context) {
        Dialog dialog = null;
        // Returns null and shows nothing when the activity is already finishing; callers must
        // allow for that before dismissing. The context is cast to Activity for this check.
        if (!((Activity)context).isFinishing()) {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            View view = View.inflate(context, R.layout.dialog_wait, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_wait);

            // The image moves down by 58 dp converted to pixels; with REVERSE and INFINITE repeat
            // it then moves back up, so one full bounce takes 600 ms (300 down, 300 up) and
            // continues until cancelled.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY", DeviceUtils.dp2px(context, 58));
            animator.setDuration(300);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setRepeatCount(ObjectAnimator.INFINITE);

            animator.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));

            // The animation runs only while the dialog shows, from each show to its dismiss, so a
            // dismissed dialog releases its view, and one shown again moves again.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    animator.start();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    animator.cancel();
                }
            });

            // Non-cancelable, so only the caller's dismiss ends it, which also cancels the
            // animator through the dismiss listener.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
        return dialog;
    }

    /**
     * show alter dialog with confirm option
     * @param activity
     * @param msg
     * @param intent
     */
    public static Dialog showAlertWithConfirm(final Activity activity, CharSequence msg, final Intent intent) {
        // Back press cannot close it; the OK button is the only way out, and it always finishes
        // the activity.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_alert_with_confirm);
        dialog.setCancelable(false);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        dialog.findViewById(R.id.tvOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With an intent, the new activity is started before this one finishes; without
                // one, the activity just finishes.
                if (intent != null) {
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.finish();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * show alter dialog with confirm option
     * @param msg
     * @param intent
     * @param activity
     */
    public static Dialog showAlertWithConfirm(CharSequence msg, final Intent intent, final Activity activity) {
        // Same layout as the overload above, but with an intent the activity is left open; it
        // finishes only when intent is null.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_alert_with_confirm);
        dialog.setCancelable(false);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        dialog.findViewById(R.id.tvOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (intent != null) {
                    activity.startActivity(intent);
                } else {
                    activity.finish();
                }
            }
        });
        // The Dialog is built and returned even when the activity is finishing, but then it is
        // never shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Plain confirmation: OK only dismisses, and nothing is started or finished.
     */
    public static Dialog showAlertWithConfirm(Context context, CharSequence msg) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_alert_with_confirm);
        dialog.setCancelable(false);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        dialog.findViewById(R.id.tvOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * With an intent, the activity always finishes after starting it; isNewIntentFinish only
     * decides whether RESULT_OK is set first. Without an intent, RESULT_OK is always set before
     * finishing.
     */
    public static Dialog showAlertWithConfirm(final Activity activity, CharSequence msg, final Intent intent, final boolean isNewIntentFinish) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_alert_with_confirm);
        dialog.setCancelable(false);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        dialog.findViewById(R.id.tvOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (intent != null) {
                    activity.startActivity(intent);
                    // Example: intent given and isNewIntentFinish false, so the new activity
                    // starts and this one finishes with whatever result was set before.
                    if (isNewIntentFinish) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        activity.finish();
                    }
                } else {

                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Button callback that receives the Dialog itself, so the handler decides whether and when to
     * dismiss it.
     */
    public interface OnClickListener {
        public void onClick(Dialog dialog);
    }

    /**
     * show message dialog
     * @param context
     * @param title
     * @param msg
     * @param leftCommand
     * @param rightCommand
     * @param leftCommandListener
     * @param rightCommandListener
     * @return
     */
    public static Dialog showMessageBox(final Context context, CharSequence title, CharSequence msg, final ArrayDialogItem leftCommand, final ArrayDialogItem rightCommand, final OnClickListener leftCommandListener, final OnClickListener rightCommandListener) {

        // Non-cancelable, so one of the two buttons (or the caller) must dismiss it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_messagebox);
        dialog.setCancelable(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvOkBtn = (TextView) dialog.findViewById(R.id.tvOkBtn);
        TextView tvCancelBtn = (TextView) dialog.findViewById(R.id.tvCancelBtn);

        tvTitle.setText(title);
        // Views are hidden when their text is null or empty, so a box with only a message shows no
        // blank title row.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        }
        tvMsg.setText(msg);

        // A label changes only when the item has a non-empty title; otherwise the layout's default
        // label stays.
        if (leftCommand != null && !TextUtils.isEmpty(leftCommand.getTitle())) {
            tvOkBtn.setText(leftCommand.getTitle());
        }
        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener takes over the click entirely: the item's Intent is ignored and the
                // dialog is not dismissed, so the listener must dismiss it itself.
                if (leftCommandListener != null) {
                    leftCommandListener.onClick(dialog);
                } else {
                    // Without a listener, the item's Intent is started when present, and the
                    // dialog always closes.
                    if (leftCommand != null && leftCommand.getIntent() != null) {
                        context.startActivity(leftCommand.getIntent());
                    }
                    dialog.dismiss();
                }
            }
        });

        // The right button follows the same rules as the left: label only from a non-empty title,
        // listener replaces both the Intent and the dismiss.
        if (rightCommand != null && !TextUtils.isEmpty(rightCommand.getTitle())) {
            tvCancelBtn.setText(rightCommand.getTitle());
        }
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightCommandListener != null) {
                    rightCommandListener.onClick(dialog);
                } else {
                    if (rightCommand != null && rightCommand.getIntent() != null) {
                        context.startActivity(rightCommand.getIntent());
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * show landscape message dialog
     * @param context
     * @param title
     * @param msg
     * @param leftCommand
     * @param rightCommand
     * @param leftCommandListener
     * @param rightCommandListener
     * @return
     */
    public static Dialog showLandMessageBox(final Context context, CharSequence title, CharSequence msg, final ArrayDialogItem leftCommand, final ArrayDialogItem rightCommand, final OnClickListener leftCommandListener, final OnClickListener rightCommandListener) {

        // Built exactly as in showMessageBox but from dialog_land_box, so that layout needs the
        // same four view ids.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_land_box);
        dialog.setCancelable(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvOkBtn = (TextView) dialog.findViewById(R.id.tvOkBtn);
        TextView tvCancelBtn = (TextView) dialog.findViewById(R.id.tvCancelBtn);

        tvTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        }
        tvMsg.setText(msg);

        if (leftCommand != null && !TextUtils.isEmpty(leftCommand.getTitle())) {
            tvOkBtn.setText(leftCommand.getTitle());
        }
        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener replaces the Intent launch and the dismiss, as in the portrait box.
                if (leftCommandListener != null){
                    leftCommandListener.onClick(dialog);
                }else {
                    if (leftCommand != null && leftCommand.getIntent() != null) {
                        context.startActivity(leftCommand.getIntent());
                    }
                    dialog.dismiss();
                }
            }
        });

        if (rightCommand != null && !TextUtils.isEmpty(rightCommand.getTitle())) {
            tvCancelBtn.setText(rightCommand.getTitle());
        }
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightCommandListener != null) {
                    rightCommandListener.onClick(dialog);
                } else {
                    if (rightCommand != null && rightCommand.getIntent() != null) {
                        context.startActivity(rightCommand.getIntent());
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * With no listeners, each button starts its item's Intent, if any, and then dismisses.
     */
    public static Dialog showMessageBox(final Context context, CharSequence title, CharSequence msg, final ArrayDialogItem leftCommand, final ArrayDialogItem rightCommand) {
        return showMessageBox(context, title, msg, leftCommand, rightCommand, null, null);
    }


    /**
     * show dialog with two options and a close button
     * @param context
     */
    public static void showBottomDialog(final Activity context, String oneText, String twoText, final OnClickListener oneListener, final OnClickListener twoListener) {
        // Uses the device default dialog theme instead of the translucent one used elsewhere, and
        // returns nothing, so the caller cannot dismiss it from outside.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.show();

        View view = View.inflate(context, R.layout.dialog_bottom, null);
        TextView one = (TextView) view.findViewById(R.id.dialog_name_1);
        TextView two = (TextView) view.findViewById(R.id.dialog_name_2);
        TextView close = (TextView) view.findViewById(R.id.dialog_name_3);


        one.setText(oneText);
        two.setText(twoText);



        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the message boxes, the dialog is always dismissed after the listener
                // runs, so the listener need not dismiss it.
                if (oneListener!=null){
                    oneListener.onClick(dialog);
                }
                dialog.dismiss();
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoListener!=null){
                    twoListener.onClick(dialog);
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // The window is centred and given the channel_style window animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.channel_style); //添加动画

        // The content view is attached last, after the dialog is already shown.
        dialog.setContentView(view);
    }// end showBottomDialog()

    /**
     * Add list dialog
     * @param activity
     */
    public static void showGetCropImageOptionDialog(final Activity activity) {
        // Two options, camera first and album second, both opening DidaGetPictureUtilActivity with
        // a different request type.
        ArrayList<ArrayDialogItem> list = new ArrayList<ArrayDialogItem>();
        final Intent cameraIntent = new Intent(activity, DidaGetPictureUtilActivity.class);
        // The request-type extra and the request code are the same number, so each option can be
        // matched when its result comes back to the activity.
        cameraIntent.putExtra(DidaGetPictureUtilActivity.PARRMETER_REQUEST_TYPE, DidaGetPictureUtilActivity.REQUEST_CAMERA_CROP);
        // showArrayDialog launches this with startActivityForResult only when the request code is
        // above zero; otherwise it uses plain startActivity.
        list.add(new ArrayDialogItem(
                App.getInstance().getString(R.string.str_camera_image),
                cameraIntent, DidaGetPictureUtilActivity.REQUEST_CAMERA_CROP));


        Intent albumIntent = new Intent(activity, DidaGetPictureUtilActivity.class);
        albumIntent.putExtra(DidaGetPictureUtilActivity.PARRMETER_REQUEST_TYPE, DidaGetPictureUtilActivity.REQUEST_PICK_CROP);
        list.add(new ArrayDialogItem(
                App.getInstance().getString(R.string.str_pick_image),
                albumIntent, DidaGetPictureUtilActivity.REQUEST_PICK_CROP));

        showArrayDialog(activity, list);
    }

    /**
     * Both options turn off multi-select and use request code 1001, so the result handler cannot
     * tell camera from gallery by code alone; only the TAKE extra differs.
     */
    public static void showDialog(final Activity activity){
        // The order of these labels must match the switch positions below: index 0 goes to the
        // camera path, index 1 to the gallery path.
        List<String> names = new ArrayList<String>();
        names.add("拍照");
        names.add("相册");
        showDialog(activity, new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                ImagePicker.getInstance().setMultiMode(false);
                                Intent intent = new Intent(activity, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                activity.startActivityForResult(intent, 1001);

                                break;
                            case 1:
                                // No TAKE extra here, so the picker opens its image grid instead
                                // of the camera.
                                ImagePicker.getInstance().setMultiMode(false);
                                Intent galleryIntent = new Intent(activity, ImageGridActivity.class);
                                activity.startActivityForResult(galleryIntent, 1001);
                                break;
                            default:
                                break;
                        }

                    }
                }, names);
    }


    /**
     * show bottom dialog
     * @param activity
     * @param listener
     * @param items
     * @return
     */
    public static SelectDialog showDialog(Activity activity, SelectDialog.SelectDialogListener listener, List<String> items) {

        // The dialog is built even when the activity is finishing but shown only when it is not;
        // the caller gets it either way.
        SelectDialog dialog = new SelectDialog(activity, R.style.transparentFrameWindowStyle, listener, items);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    public static Dialog showArrayDialog(final Activity activity, ArrayList<ArrayDialogItem> list) {
        // Cancelable, unlike the confirm dialogs, so back press also closes it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_simple_array);

        ListView lvArrayItems = (ListView) dialog.findViewById(R.id.lvArrayItems);
        final ArrayDialogItemListAdapter adapter = new ArrayDialogItemListAdapter(activity, list);
        lvArrayItems.setAdapter(adapter);

        // Tapping the background view closes the dialog without starting anything.
        dialog.findViewById(R.id.llbackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvArrayItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item with no Intent just closes the dialog when tapped.
                ArrayDialogItem item = (ArrayDialogItem) adapter.getItem(position);
                if (item.getIntent() != null) {
                    // A code above zero launches for result; the default -1 from the two-argument
                    // constructor launches plainly. Example: a code of 0 also goes to
                    // startActivity.
                    if (item.getRequestCode() > 0) {
                        activity.startActivityForResult(item.getIntent(), item.getRequestCode());
                    } else {
                        activity.startActivity(item.getIntent());
                    }
                }
                dialog.dismiss();
            }
        });


        dialog.show();
        return dialog;
    }

    /**
     * requestCode defaults to -1, which showArrayDialog treats as no result wanted. A null title
     * keeps the default button label in the message boxes, and a null intent starts nothing.
     */
    public static class ArrayDialogItem {
        private CharSequence title;
        private int requestCode = -1;
        private Intent intent;

        public ArrayDialogItem() {
        }

        public ArrayDialogItem(CharSequence title, Intent intent) {
            this.title = title;
            this.intent = intent;
        }

        public ArrayDialogItem(CharSequence title, Intent intent, int requestCode) {
            this.title = title;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        public CharSequence getTitle() {
            return title;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * Stored in each row view's tag so recycled rows skip findViewById.
     */
    private static class ArrayDialogViewHolder {
        TextView tvItem;
    }

    private static class ArrayDialogItemListAdapter extends BaseAdapter {
        /**
         * The adapter keeps the caller's list itself, not a copy.
         */
        private ArrayList<ArrayDialogItem> itemList;
        private Activity activity;

        public ArrayDialogItemListAdapter(Activity activity, ArrayList<ArrayDialogItem> itemList) {
            this.activity = activity;
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view asks for no rows.
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList == null ? null : itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches a holder only when no recycled view is given; otherwise the
            // holder already in the tag is reused.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_dialog_simple_array, null);
                ArrayDialogViewHolder holder = new ArrayDialogViewHolder();
                holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
                convertView.setTag(holder);
            }
            ArrayDialogViewHolder holder = (ArrayDialogViewHolder) convertView.getTag();

            // getView assumes a non-null list, which holds because getCount returns zero for a
            // null list.
            ArrayDialogItem item = itemList.get(position);
            holder.tvItem.setText(item.getTitle());

            return convertView;
        }
    }

}
