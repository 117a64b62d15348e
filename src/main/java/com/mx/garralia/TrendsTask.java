/*
 * Fetches trend keywords for the configured country and language and saves the raw response to a
 * file in the app's private files directory. It then stores the parsed result in the owning
 * loader's trends field. Any network, file or parsing failure is printed and swallowed, and the
 * previous trends stay in place.
 */
package com.mx.garralia;

import com.mx.garralia.utils.HttpClientHelper;
import com.mx.calnovan.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class TrendsTask implements Runnable
{
    final TrendsLoader owner;

    TrendsTask(TrendsLoader loader)
    {
        owner = loader;
    }

    @Override
    public final void run()
    {
        String trendsUrl = "http://mm.example/trends/get_trends.php?country=" + AppConfig.country + "&language=" + AppConfig.language;
        HttpClientHelper httpclienthelper = new HttpClientHelper();
        try
        {
            String response = httpclienthelper.fetch(trendsUrl, 0);
            File file = owner.context.getFileStreamPath("google_hotword.txt");
            // A null response leaves both the cached file and the loader's trends untouched.
            if (response != null)
            {
                // the raw response is cached before it is parsed
                FileUtils.writeString(response, file.getAbsolutePath());
                owner.trends = owner.parseTrends(response);
            }
        }
        catch (ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
