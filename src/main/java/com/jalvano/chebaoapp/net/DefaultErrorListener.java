/*
 * Volley error callback that turns a failed request into one of several localized toast messages,
 * chosen by HTTP status code, with a separate message when no HTTP response arrived at all.
 */
package com.jalvano.chebaoapp.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.view.CustomToast;

public class DefaultErrorListener implements Response.ErrorListener {

    private Context context;
    public DefaultErrorListener(Context context){
        // Keeps the application context rather than the caller's, so a pending request's listener
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A missing networkResponse means no HTTP reply was received, so -1 is passed to select
        // the no-network message.
        if(error.networkResponse==null){
            showTip(-1);
        }else {
            showTip(error.networkResponse.statusCode);
        }
    }

    private void showTip(int statusCode){
        switch (statusCode){

            case -1:
                CustomToast.showToast(context, context.getResources().getString(R.string.no_network));

                break;

            // These 4xx codes share one request-error message; a 4xx code not listed here, such as
            // 407, falls through to the default network-error message.
            case 400:case 401: case 414: case 417: case 449:
            case 403: case 404:  case 405:case 406:case 408:case 409:case 410:
            case 411:case 412:case 421:case 422:case 423:
            case 424:case 425:case 426:
                CustomToast.showToast(context, context.getResources().getString(R.string.request_error));
                break;

            case 500:case 501: case 502: case 503:{
                CustomToast.showToast(context, context.getResources().getString(R.string.server_error));

            }break;
            case 507: case 508: {

                CustomToast.showToast(context, context.getResources().getString(R.string.server_error));
            }break;
            // A gateway timeout gets its own timeout message instead of the generic server error.
            case 504: {

                CustomToast.showToast(context, context.getResources().getString(R.string.network_time_out));

            }break;

            case 510: {

                CustomToast.showToast(context, context.getResources().getString(R.string.server_error));

            }break;
            default:
                CustomToast.showToast(context, context.getResources().getString(R.string.network_error));
                break;
        }
    }


}
