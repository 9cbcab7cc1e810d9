/*
 * Runs one HTTP request on an AsyncTask worker thread and delivers its text response to a subclass
 * on the UI thread. The constructor checks that the request type comes with the matching
 * information object. It then starts the task at once if a network is connected, or shows a toast
 * instead. doInBackground configures the shared connection and dispatches on the type to one of
 * four request methods, each of which sends its request and reads the body through getResult.
 * onPostExecute passes a non-null body to onFinish with the information object; on null it shows
 * an error toast and calls onError.
 */
package de.velnorio.framework.http;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import de.velnorio.framework.Language;
import de.velnorio.framework.popup.PopUp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public abstract class HTTP extends AsyncTask<String, Void, String> {
    /**
     * Request kinds compared against type in the constructor and in doInBackground; any other
     * value makes the task finish with a null result.
     */
    public static int TYPE_GET_SRC = 0;
    public static int TYPE_GET_IMAGE = 1;
    public static int TYPE_POST_PARAMS = 2;
    public static int TYPE_POST_IMAGE = 3;
    private final HTTPInformation additionalInformation;
    private final int type;
    private Context context;
    /**
     * Set in doInBackground and used by the request helpers on the worker thread.
     */
    private HttpURLConnection conn;

    public HTTP(final Context context, final String url, final int type, final HTTPInformation additionalInformation) {
        super();

        // Only the application context is kept, so the task holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
        this.type = type;

        // TYPE_GET_SRC needs no information object, so any value, including null, is accepted for
        // it.
        if (type == TYPE_GET_IMAGE && (additionalInformation == null || !(additionalInformation instanceof HTTPGetImageInformation))) {
            throw new NullPointerException("AdditionalInformation of type GetImageInformation or subclass required for getting an image.");
        } else if (type == TYPE_POST_PARAMS && (additionalInformation == null || !(additionalInformation instanceof HTTPParameterInformation))) {
            throw new NullPointerException("AdditionalInformation of type ParameterInformation or subclass required for posting parameters.");
        } else if (type == TYPE_POST_IMAGE && (additionalInformation == null || !(additionalInformation instanceof HTTPPostImageInformation))) {
            throw new NullPointerException("AdditionalInformation of type PostImageInformation or subclass required for posting an image.");
        }
        this.additionalInformation = additionalInformation;

        // When offline no task runs, so neither onFinish nor onError is called.
        if (hasInternet(context)) {
            this.execute(url);
        } else {
            // PopUp must already have an activity set, or showToast throws.
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_NO_CONNECTION_TO_INTERNET), Toast.LENGTH_SHORT);
        }
    }

    public Context getContext() {
        return this.context;
    }

    public static boolean hasInternet(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected String doInBackground(final String... params) {
        try {
            final URL url = new URL(params[0]);
            this.conn = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 10 s between reads. A timeout
            // surfaces as an IOException and so as a null result.
            this.conn.setReadTimeout(10000);
            this.conn.setConnectTimeout(15000);
            this.conn.setUseCaches(false);
            this.conn.setDoInput(true);
            // Only the POST types write a body; output on a GET would turn it into a POST.
            this.conn.setDoOutput(this.type == TYPE_POST_PARAMS || this.type == TYPE_POST_IMAGE);

            if (this.type == TYPE_GET_SRC) {
                return getSource();
            } else if (this.type == TYPE_GET_IMAGE) {
                return getImage();
            } else if (this.type == TYPE_POST_PARAMS) {
                return postParameters();
            } else if (this.type == TYPE_POST_IMAGE) {
                return postImage();
            } else {
                return null;
            }
        } catch (final IOException e) {
            // Any IOException, including a malformed URL, is logged and turned into null, which
            // onPostExecute reports as an unreachable server.
            Log.e("HTTP Error", String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground has returned.
        if (result == null) {
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_SERVER_NOT_REACHABLE), Toast.LENGTH_SHORT);
            onError();
        } else {
            onFinish(result, this.additionalInformation);
        }
    }

    private String getResult() throws IOException {
        // Only status 200 counts as success; other 2xx codes such as 201 or 204 also yield null.
        if (this.conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            final InputStreamReader in = new InputStreamReader(this.conn.getInputStream(), StandardCharsets.UTF_8);
            final StringBuilder sb = new StringBuilder();
            final BufferedReader br = new BufferedReader(in);
            String read;

            while ((read = br.readLine()) != null) {
                sb.append(read);
            }

            br.close();
            in.close();

            // readLine drops line ends and the lines are joined with no separator, then tabs and
            // stray carriage returns are removed. For example, "a\r\n\tb" becomes "ab".
            return sb.toString().replaceAll("[\n\t\r]", "");
        } else {
            return null;
        }
    }

    private String getSource() throws IOException {
        this.conn.setRequestMethod("GET");

        this.conn.connect();

        return getResult();
    }

    private String getImage() throws IOException {
        this.conn.setRequestMethod("GET");

        this.conn.connect();

        // The image is decoded only on a 200 response and stored in the information object that
        // onFinish later receives.
        if (this.conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            ((HTTPGetImageInformation) this.additionalInformation).setImage(BitmapFactory.decodeStream(this.conn.getInputStream()));
        }

        return getResult();
    }

    private String postParameters() throws IOException {
        this.conn.setRequestMethod("POST");

        String params = "";
        // Pairs are joined as key=value with & between them, in list order and as given. For
        // (a,1),(b,2) the body is a=1&b=2.
        for (final Pair<String, String> p : ((HTTPParameterInformation) this.additionalInformation).getParameters()) {
            if (!params.equals("")) {
                params += "&";
            }
            params += p.first + "=" + p.second;
        }

        // Getting the output stream opens the connection, so the request method must already be
        // set.
        final OutputStream os = this.conn.getOutputStream();
        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

        writer.write(params);
        writer.flush();
        writer.close();
        os.close();

        // The connection is already open from getOutputStream, so this call is ignored; the
        // response is read in getResult.
        this.conn.connect();

        return getResult();
    }

    private String postImage() throws IOException {
        this.conn.setRequestMethod("POST");

        final HTTPPostImageInformation info = (HTTPPostImageInformation) this.additionalInformation;
        final FileInputStream fileInputStream = new FileInputStream(new File(info.getPathToFile()));
        // Upper bound of 1 MiB for each chunk copied from the file.
        final int maxBufferSize = 1 * 1024 * 1024;

        this.conn.setRequestProperty("Connection", "Keep-Alive");
        // The boundary ***** must match the delimiters written below: -- before the part and --
        // after the closing boundary.
        this.conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

        final DataOutputStream dataOutputStream = new DataOutputStream(this.conn.getOutputStream());

        dataOutputStream.writeBytes("--*****\r\n");
        dataOutputStream.writeBytes("Content-Type: image/jpeg\r\n");
        // The part always declares image/jpeg; the form field name and the file name come from the
        // information object.
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + info.getPostParameterName() + "\";filename=\"" + info.getFileName() + "\"\r\n");
        dataOutputStream.writeBytes("\r\n");

        int bytesAvailable = fileInputStream.available();

        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        final byte[] buffer = new byte[bufferSize];

        // read file and write it into form...
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        // The chunk size follows available(), which for a local file is the number of bytes left.
        // A 3 MiB file goes out in chunks of up to 1 MiB, and the loop ends when available() is 0
        // and the zero-length read returns 0.
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        }

        // Ends the part, then closes the whole body with the final boundary.
        dataOutputStream.writeBytes("\r\n");
        dataOutputStream.writeBytes("--*****--\r\n");

        fileInputStream.close();
        dataOutputStream.flush();
        dataOutputStream.close();

        this.conn.connect();

        return getResult();
    }

    /**
     * Called on the UI thread with a non-null response body and the information object passed to
     * the constructor, for example the one holding a downloaded image.
     */
    public abstract void onFinish(String result, final HTTPInformation additionalInformation);

    /**
     * Called on the UI thread after the error toast when the request fails; it does nothing unless
     * overridden.
     */
    @SuppressWarnings("EmptyMethod")
    public void onError() {
        // Override this, if needed.
    }
}
