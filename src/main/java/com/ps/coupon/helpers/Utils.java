/*
 * Static helpers used across the app: input checks for phone, email and names, alert dialogs, date
 * strings between an ISO-like form and day/month/year, currency text, HTML text on a TextView, and
 * reading one column of a UTF-16 CSV asset. None keeps state; each call builds its own patterns
 * and formatters.
 */
package com.ps.coupon.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.ps.coupon.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isValidPhone(CharSequence target){
        // An optional +, one of the listed prefixes, an optional hyphen, then either a digit from
        // 2, 3, 4, 8 or 9 with seven more digits or a 5 with eight more; prefix 0 followed by 5
        // and eight digits gives a ten-digit match.
        Pattern pattern = Pattern.compile("^\\+?(972|0|\\+972|00972)(\\-)?(([23489]{1}\\d{7})|[5]{1}\\d{8})");
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    public static boolean isValidEmail(CharSequence target){
        // Null or empty text fails before the pattern runs.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidName(CharSequence target){
        Pattern pattern = Pattern.compile("^[\\p{L}\\s\\\\'\\\\-]*$");
        // The pattern's * also matches an empty string, so the isEmpty check is what rejects empty
        // names.
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    public static void showDialog(Context context, String msg, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // A single neutral OK button that only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.lbl_ok), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * The general error dialog; nothing is shown without a context.
     */
    public static void showGeneralError(Context context) {
        if (context != null) {
            showDialog(context, context.getString(R.string.lbl_general_error), context.getString(R.string.lbl_error_title));
        }
    }

    public static String parseDate(String utcDate){
        // The trailing Z is a quoted literal, so no zone is parsed and the time is read in the
        // default time zone; the output keeps only day/month/year.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        String date = "";

        try {
            Date parsedDate = input.parse(utcDate);

            if(parsedDate != null){
                date = output.format(parsedDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparseable string yields an empty result.
        return date;
    }

    /*
     * Replaces the old NIS abbreviation ש"ח with the new symbol ₪.
     */
    public static String fixNisSymbol(String currency){
        if(currency == null){
            return null;
        }

        return currency.replace("ש\"ח", "₪");
    }

    public static String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();

        // Same pattern as parseDate's input, so this output can be passed back to parseDate; the
        // time is local even though it ends in Z.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        return formatter.format(currentDate);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView textView, String text) {
        // From API 24 the flag-taking fromHtml is used in compact mode; older versions only have
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    public static List<String> assetsCsvToList(String fileName, int colNumber, AssetManager manager){
        List<String> list = new ArrayList<>();
        String csv;
        String line;
        String[] tokens;

        InputStream stream;
        InputStreamReader inputStreamReader;

        BufferedReader bufferedReader = null;

        try {
            stream = manager.open(fileName);
            // The asset is decoded as UTF-16.
            inputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_16);

            bufferedReader = new BufferedReader(inputStreamReader);

            //Skip first line (title line)
            bufferedReader.readLine();

            //Parse all line
            while((csv = bufferedReader.readLine()) != null){
                // A plain comma split with no quote handling; for example "a,b,c" with colNumber 1
                // gives "b".
                tokens = csv.split(",");

                line = tokens[colNumber];
                // Rows whose chosen cell is blank are left out; other cells are added untrimmed.
                if(!line.trim().isEmpty()){
                    list.add(line);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader closes the stream under it.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // After an IOException, the rows read up to that point are still returned.
        return list;

    }


    public static String getAppVersion(){
        // A fixed value, not read from the build.
        return "2.10.22";
    }


}
