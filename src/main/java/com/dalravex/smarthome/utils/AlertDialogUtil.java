/*
 * Uses reflection to change the private mShowing field of an Android dialog, so that a button
 * click can either leave the dialog open or close it as usual. It also offers a simple alert with
 * a single close button. setNoClose and setClose differ only in the value they write.
 * showMessageDialog wires its button to a listener that dismisses the dialog and then restores the
 * flag.
 */
package com.dalravex.smarthome.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;

import dalravex.assistance.R;

public class AlertDialogUtil {
    // Clearing the dialog's private "mShowing" flag keeps it open when a button is clicked
    public static void setNoClose(DialogInterface dialog) {
        try {
            Field field;
            // A plain AlertDialog finds the field on its direct superclass. Any other dialog class
            // is assumed to sit one level below AlertDialog, so the lookup goes up two levels.
            if(dialog.getClass().equals(AlertDialog.class)) {
                field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            } else {
                field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            }
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Restores the "mShowing" flag so the dialog can be closed again
    public static void setClose(DialogInterface dialog) {
        try {
            Field field;
            if(dialog.getClass().equals(AlertDialog.class)){
                field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
            } else {
                field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing" );
            }

            field.setAccessible( true );
            field.set(dialog, true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    private static DialogInterface.OnClickListener onCloseClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Sets mShowing back to true after dismissing, which undoes any earlier setNoClose on
            // this dialog.
            AlertDialogUtil.setClose(dialog);
        }
    };
    
    /**
     * Shows an alert with a fixed title, the warning icon and one button that runs
     * onCloseClickListener.
     */
    public static void showMessageDialog(Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.app_datasavainfo);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setPositiveButton(R.string.app_btnclose, onCloseClickListener);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }
}
