/*
 * Wraps the user-search endpoint. The full URL is derived from the inherited base URL and rebuilt
 * whenever the base changes. The search call sends four string parameters as a signed GET through
 * the shared request helper.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.exceptions.OAuthClientException;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索用户
 */
public class SearchUserAPI extends BasicAPI {

    private String searchTUrl;

    public SearchUserAPI(String uaString) {
        super(uaString);
        // The path is fixed when the object is built, so a later base change has to go through
        // setAPIBaseUrl to take effect.
        searchTUrl = apiBaseUrl+"/search/user";
    }
    
    public SearchUserAPI(String uaString, QHttpClient client) {
        super(uaString, client);
        searchTUrl = apiBaseUrl+"/search/user";
    }


    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        // Updating only apiBaseUrl without this line would leave the search URL pointing at the
        // old host.
        searchTUrl = apiBaseUrl+"/search/user";
    }

    public String t(OAuth oauth, String _keyword, 
    	String _format, String _pagesize, String _page)
	    throws OAuthClientException{

    	QArrayList params = new QArrayList();
		
		params.add(new BasicNameValuePair("keyword", _keyword));
		params.add(new BasicNameValuePair("format", _format));
		params.add(new BasicNameValuePair("pagesize", _pagesize));
		params.add(new BasicNameValuePair("page", _page));
		
		// The raw response text is returned unparsed, in the format named by _format.
		String response = requestAPI.getResource(
				searchTUrl, params, oauth);
			
		return response;
    }
    
}
