/*
 * Collects named request parameters and rewrites each value with marker substitutions that
 * Replicator.getJsonValue reverses. It then serialises them into a URL-encoded form string, and
 * every request carries the passCode parameter from construction.
 */
package sk.selsavo.framework.requester;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request
{
    private static final String PASS_CODE = "YOUR_PASS_CODE";

    private HashMap<String, String> parameters;

    public Request()
    {
        parameters = new HashMap<>();
        addParameter("passCode", PASS_CODE);
    }

    /**
     * Keyed by name, so adding an existing name overwrites its value.
     */
    public void addParameter(String parameter, String value)
    {
        parameters.put(parameter, safeText(value));
    }

    /**
     * Pairs are joined with & in HashMap iteration order, which is unspecified; a pair whose
     * encoding throws is printed and left out.
     */
    public String getRequest()
    {
        String result = "";

        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            if (!result.equals("")) result += "&";

            try
            {
                result += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
            }
            catch (Exception e) { e.printStackTrace(); }
        }

        return result;
    }

    /**
     * Example: "a&b" followed by a newline and "c" becomes "a<and>b[br/]c". null and the empty
     * string both become "<null>".
     */
    private String safeText(String text)
    {
        if ((text != null) && !text.equals(""))
            return text.replace("&", "<and>").
                    replace("+", "<plus>").
                    replace("#", "<mriezka>").
                    replace("'", "<ap>").
                    replace("\"", "<uv>").
                    replace("\n", "[br/]");
        else
            return "<null>";
    }
}
