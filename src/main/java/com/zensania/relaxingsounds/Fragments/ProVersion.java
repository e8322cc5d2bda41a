/*
 * Builds the purchase screen for the lifetime, yearly and monthly options. getCurrancy reads the
 * price texts from the "save_currency" preferences, and they are written into the buttons and a
 * price line. The policy and terms labels are underlined and open web pages when tapped. Each
 * purchase button hands off to a MainActivity subscribe method, so the fragment expects
 * MainActivity as its host. The prices must be saved to those preferences beforehand, or the "0"
 * default is shown.
 */
package com.zensania.relaxingsounds.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensania.relaxingsounds.MainActivity;
import com.zensania.relaxingsounds.R;

public class ProVersion extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View prov = inflater.inflate(R.layout.proversion, container, false);
        prov.getRootView().setBackgroundResource(R.drawable.pro_bg);

        // The stored lifetime value is tripled to show a struck-through higher price beside the
        // real one. For a stored "2.5" this gives 7.5, and with nothing stored the default "0"
        // gives 0.0. A stored value that is not a decimal number makes parseDouble throw
        // NumberFormatException.
        double lifeTimePrice = Double.parseDouble(getCurrancy(prov.getContext(),"lifeTimeValue")) * 3;

        final LinearLayout btnLifeTime = prov.findViewById(R.id.btn_lifetime);
        final Button btnYearly = prov.findViewById(R.id.btn_yearly);
        final Button btnMonthly = prov.findViewById(R.id.btn_monthly);
        final TextView priceTextToDisplay = prov.findViewById(R.id.lifetimetextvaluetoshow);


        // Html.fromHtml turns the del tag into a strike-through and the font tag into a colour.
        // The text before the dash is the tripled number; the text after it is the saved lifetime
        // price string, shown as stored.
        priceTextToDisplay.setText(Html.fromHtml("1 " + "Payment of  " + "<del>" +
                "<font color='#FFFFFFFF'>" + lifeTimePrice + "</font>" +
                "</del>" + " - " + getCurrancy(prov.getContext(),"lifeTimeText") ));

        btnYearly.setText(getResources().getString(R.string.buyProYearly) + " - " +
                getCurrancy(prov.getContext(),"yearlyText"));

        btnMonthly.setText(getResources().getString(R.string.buyproMonthly) + " - " +
                getCurrancy(prov.getContext(),"MonthlyText"));

        TextView pPolicy = prov.findViewById(R.id.txt_privacy_policy);
        TextView tUse = prov.findViewById(R.id.txt_term_of_use);

        String text = getResources().getString(R.string.privacy_policy);
        SpannableString content = new SpannableString(text);
        // The span runs from 0 to the string's length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length( ), 0);
        pPolicy.setText(content);

        String termsOfUse = getResources().getString(R.string.term_of_use);
        SpannableString contentuse = new SpannableString(termsOfUse);
        contentuse.setSpan(new UnderlineSpan(), 0, contentuse.length( ), 0);
        tUse.setText(contentuse);

        pPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.soundmaker.example/privacy-policy.html"); // missing 'http://' will cause crashed
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentWeb);
            }
        });

        tUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.soundmaker.example/terms-of-use.html"); // missing 'http://' will cause crashed
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentWeb);
            }
        });

        // Each purchase click casts the fragment's context to MainActivity, so any other host
        // throws ClassCastException on click.
        btnLifeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).SubscribeLifeTime();
            }
        });

        btnYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).SubscribePerYear();
            }
        });

        btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).SubscribePerMonth();
            }
        });

        return prov;
    }

    /**
     * Returns the string saved under item in the private "save_currency" preferences, or "0" when
     * the key is absent. Callers here use lifeTimeValue, lifeTimeText, yearlyText and MonthlyText.
     */
    public String getCurrancy(Context con,String item){
        SharedPreferences pref = con.getSharedPreferences("save_currency", Context.MODE_PRIVATE);

        return pref.getString(item,"0"); // The value will be default as 0 (zero) if there is no value stored in the preferences with the key (item)
    }


}
