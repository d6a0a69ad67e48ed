/*
 * Renders one school's name, address and contact number as a centred HTML card inside a scrollable
 * web view that sits under a material view pager header. newInstance puts the SchoolDetail into
 * the fragment's arguments. onViewCreated finds the web view, sets its client and registers it
 * with MaterialViewPagerHelper, then reads the school back and calls loadSchoolHtml to build and
 * load the markup. The client is set before loadSchoolHtml runs, so the loaded card also gets its
 * header injected when it finishes.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvifen.parent.model.SchoolDetail;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

public class SchoolDetailFragment extends android.support.v4.app.Fragment {

    /**
     * Read from the arguments when the view is created, before loadSchoolHtml reads it.
     */
    SchoolDetail schoolDetail;
    /**
     * Assigned in onViewCreated, and loadSchoolHtml dereferences it, so loadSchoolHtml may only
     * run after that assignment.
     */
    private ObservableWebView webView;

    /**
     * The school is kept in the fragment's arguments, so a fragment the system recreates shows it
     * too.
     */
    public static SchoolDetailFragment newInstance(SchoolDetail school) {
        SchoolDetailFragment fragment = new SchoolDetailFragment();
        Bundle arguments = new Bundle();
        // This key must match the one onViewCreated reads back with getSerializable.
        arguments.putSerializable("SchoolDetail", school);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold a view with id webView that is an ObservableWebView, because
        // onViewCreated casts it to that type.
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (ObservableWebView) view.findViewById(R.id.webView);

        // Attach the web view to the material view pager helper
        com.github.florent37.materialviewpager.MaterialViewPagerHelper.preLoadInjectHeader(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including the markup from loadSchoolHtml and any
                // link followed inside the view, so each finished page gets the header injected.
                com.github.florent37.materialviewpager.MaterialViewPagerHelper.injectHeader(webView, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep navigation inside this web view
                view.loadUrl(url);
                // Returning true tells WebView the app has handled the URL; the loadUrl call above
                // then opens it in this same view.
                return true;
            }
        });
        com.github.florent37.materialviewpager.MaterialViewPagerHelper.registerWebView(getActivity(), webView, null);
        schoolDetail = (SchoolDetail) getArguments().getSerializable("SchoolDetail");
        loadSchoolHtml();
    }


    void loadSchoolHtml(){

        // Address parts are joined in a fixed order, each only if non-null and non-empty, and ", "
        // is added only when the address is non-empty and doesn't already end in ", ". For
        // example, address1 "12 Main Rd", an empty address2 and city "Pune" give "12 Main Rd,
        // Pune"; an address1 of "12 Main Rd, " followed by city "Pune" also gives "12 Main Rd,
        // Pune", with no doubled separator.
        String address="";

        if (schoolDetail.getAddress1()!=null && !(schoolDetail.getAddress1()).equals("")){
            address=(schoolDetail.getAddress1());
        }
        if (schoolDetail.getAddress2()!=null && !(schoolDetail.getAddress2()).equals("")){
            // The same separator test repeats for landmark, city, state, country and pincode
            // below. When every part is missing, the address stays empty and the card shows an
            // empty paragraph.
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getAddress2());
            else
                address+=(schoolDetail.getAddress2());
        }
        if (schoolDetail.getLandmark()!=null && !(schoolDetail.getLandmark()).equals("")){
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getLandmark());
            else
                address+=(schoolDetail.getLandmark());
        }
        if (schoolDetail.getCity()!=null && !(schoolDetail.getCity()).equals("")){
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getCity());
            else
                address+=(schoolDetail.getCity());
        }
        if (schoolDetail.getState()!=null && !(schoolDetail.getState()).equals("")){
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getState());
            else
                address+=(schoolDetail.getState());
        }
        if (schoolDetail.getCountry()!=null && !(schoolDetail.getCountry()).equals("")){
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getCountry());
            else
                address+=(schoolDetail.getCountry());
        }
        if (schoolDetail.getPincode()!=null && !(schoolDetail.getPincode()).equals("")){
            if (!(address.equals("")) && !(address).endsWith(", "))
                address+=", "+(schoolDetail.getPincode());
            else
                address+=(schoolDetail.getPincode());
        }

        String contactNumber="";
        // An empty number adds no paragraph at all. Otherwise the number is HTML-encoded, so
        // characters such as < or & appear as text.
        if (!schoolDetail.getContactNumber().equals("")){
            contactNumber+="<p>Mo. "+TextUtils.htmlEncode(schoolDetail.getContactNumber())+"</p>\n";
        }


        // The school name and the address are HTML-encoded before they are spliced in, so
        // characters like < and & show as text rather than markup.
        String html="<!DOCTYPE html>\n" +
                "<html>\n" +
                "<title>W3.CSS</title>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<link rel=\"stylesheet\" href=\"https://www.w3schools.com/lib/w3.css\">\n" +
                "<body>\n" +
                "\n" +
                "<div class=\"w3-container\">\n" +
                "\n" +
                "  <div class=\"w3-card-4 w3-white\" style=\"text-align: center;font-size:18px;\">\n" +
                "  \n" +
                "    <div class=\"w3-container\">\n" +
                "      <br/><br/>\n" +
                "      <h3 style=\"color:#FF1744\"><b>"+TextUtils.htmlEncode(String.valueOf(schoolDetail.getSchoolName()))+"</b></h3>\n" +
                "      <p>"+TextUtils.htmlEncode(address)+"</p>\n" +
                contactNumber +
                "      <br/><br/>\n"+
                "    </div>\n" +
                "\n" +
                "  </div>\n" +
                "</div>\n" +
                "\n" +
                "</body>\n" +
                "</html>";

        // loadData reads the markup as a URL, so '%' and '#' (as in the heading's colour) are escaped.
        webView.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");
    }

}
