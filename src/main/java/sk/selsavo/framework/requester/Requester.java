/*
 * Sends form-encoded POST requests over HTTPS, turns the replies into strings or JSON, and uses
 * them for account and search calls. requestString opens the connection into the urlConnection
 * field, writes the body, reads the whole reply, disconnects, and can pad the call to a minimum
 * duration. request parses that text and reports failures to the activity. Each static helper
 * builds a fresh Requester and Request, picks the server path and checks the "return" field of the
 * reply. On success it updates the local user record, the application settings or a view's folder,
 * and posts a handler message. Because the connection lives in a field, one Requester serves one
 * request at a time.
 */
package sk.selsavo.framework.requester;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.Sha;
import sk.selsavo.framework.helpers.Storager;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.components.View;
import sk.selsavo.framework_sde.helpers.Expression;

public class Requester
{
  public static final String REQUEST_PATH = "https://www.framework.example/univerozumold/";
  public static final String REQUEST_PATH_UNIVEROZUM = "https://www.framework.example/univerozum/";

  public static final String DEFAULT_CONTENT = "application/x-www-form-urlencoded; charset=utf-8";

  /**
   * Set by getUrlConnection and used by the write, read and disconnect steps of the same call; a
   * new Requester starts with it null.
   */
  private HttpsURLConnection urlConnection;
  public String ENCODING = "UTF-8";

  public Requester()
  {
  }

  /**
   * Prepares a POST connection to path + request without connecting yet. If opening fails, the
   * exception is only printed and the field keeps its previous value, which is null for a fresh
   * Requester, so the null check in requestString is what stops the call.
   */
  private void getUrlConnection(String path, String request, String content)
  {
    try
    {
      if (ApplicationFramework.LOG_REPLICATOR)
        Logger.log("Opening page : " + path + request);

      urlConnection = (HttpsURLConnection)new URL(path + request).openConnection();
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      // Connecting may take up to 15 seconds, while reading the reply may wait up to two minutes,
      // so slow work on the server is not cut off.
      urlConnection.setConnectTimeout(15000);
      urlConnection.setReadTimeout(120000);
      urlConnection.setRequestProperty("Content-Type", content);
      urlConnection.setRequestMethod("POST");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sends the already encoded body in ENCODING. Closing the writer closes the output stream, and
   * that must happen before readFromConnection asks for the input stream. An IOException here
   * propagates to requestString, which returns null.
   */
  private void writeToConnection(String content) throws UnsupportedEncodingException, IOException
  {
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), ENCODING));

    // Request body may carry password hashes, so only its size is logged
    if (ApplicationFramework.LOG_REPLICATOR)
      Logger.log("Writing to connection : " + content.length() + " characters");

    writer.write(content);
    writer.flush();
    writer.close();
  }

  /**
   * Reads the reply line by line and joins the lines with "\n" and no trailing break, so lines "a"
   * and "b" give "a\nb". It returns an empty string when no connection exists and null when
   * reading fails, so callers must tell an empty reply from a failed one.
   */
  private String readFromConnection()
  {
    String message = "";
    if (urlConnection == null)
      return message;

    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), ENCODING));
      String line;
      while ((line = reader.readLine()) != null)
      {
        // The separator is added only once message is non-empty, so empty lines at the start of
        // the reply are dropped rather than kept as breaks.
        if (!message.equals(""))
          message += "\n";

        message += line;

        if (ApplicationFramework.LOG_REPLICATOR)
          Logger.log("Received : " + line);
      }
      reader.close();
    }
    catch (Exception e)
    {
      Logger.log("Chyba pri čítaní z konekcie...");
      e.printStackTrace();
      return null;
    }

    return message;
  }

  private void disconnectConnection()
  {
    if (urlConnection != null)
      urlConnection.disconnect();
  }

  /**
   * Runs one full exchange and returns the reply text, or null when no connection could be opened
   * or when writing or reading failed. The connection is disconnected in finally, before any
   * waiting, so the pause never holds it open.
   */
  public String requestString(String path, String requestName, Request request, long timeToWait, boolean showError, String contentType)
  {
    long begin = System.currentTimeMillis();

    String response;

    getUrlConnection(path, requestName, contentType);
    if (urlConnection == null)
    {
      Logger.log("No url connection...");
      return null;
    }

    try
    {
      writeToConnection(request.getRequest());
      response = readFromConnection();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      disconnectConnection();
    }

    // Pads the call to at least timeToWait milliseconds from its start. A reply after 100 ms with
    // timeToWait 250 sleeps 150 ms, while a reply after 300 ms returns at once; zero or negative
    // values skip the wait.
    if (timeToWait > 0)
    {
      long end = System.currentTimeMillis();
      long time = end - begin;
      if (time < timeToWait)
        try
        {
          Thread.sleep(timeToWait - time);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
    }

    return response;
  }

  /**
   * Wraps requestString and parses its text as a JSON object. A null reply, an empty one or any
   * non-JSON text makes the parse throw, so every failure ends in the catch. The catch logs the
   * raw text, posts a localized error to the activity when showError is set, and returns null.
   */
  public JSONObject request(String path, String requestName, Request request, long timeToWait, boolean showError, String contentType)
  {
    String response = "";

    try
    {
      response = requestString(path, requestName, request, timeToWait, showError, contentType);
      Logger.log("Response : " + response);
      return new JSONObject(response);
    }
    catch (Exception e)
    {
      Logger.log("Response : " + response);
      if (showError)
      {
        Expression expression = new Expression();
        expression.setEnglish("Cannot read data from server. Please check internet connection...");
        expression.setSlovak("Nepodarilo sa načítať údaje zo servera. Prosím skontrolujte internetové pripojenie...");
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, expression.getValue());
      }
      e.printStackTrace();
      return null;
    }
  }


  // Basic requests
  public static void registerUser(User user)
  {
    // Registers a new account on the server, then mirrors it locally. On entry the user's
    // description holds the plain password, and only its SHA-1 is sent. After success the same
    // hash replaces the plain value in the user record and in the settings. An "error" reply shows
    // the server's description and changes nothing locally; success posts ACTION_USER_REGISTERED.
    Requester requester = new Requester();
    Request request = new Request();
    request.addParameter("nickName", user.value.getValue());
    request.addParameter("userName", user.title.getValue());
    request.addParameter("password", Sha.getSha1(user.description.getValue()));

    JSONObject json;
    // Framework version V2 uses the second base path; every other version uses the first.
    if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2)
      json = requester.request(REQUEST_PATH_UNIVEROZUM, "registerUser.php", request, 250, true, DEFAULT_CONTENT);
    else
      json = requester.request(REQUEST_PATH, "registerUser.php", request, 250, true, DEFAULT_CONTENT);
    if (json == null)
      return;

    try
    {
      String status = json.getString("return");
      if (status.equals("error"))
      {
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, json.getString("description"));
        return;
      }

      // Delete user if exists
      Storager storager = new Storager();
      // Any stored user with the same title is removed before saving, so repeated registrations
      // leave one record. Doubling single quotes keeps a title such as O'Neil a valid literal,
      // O''Neil, inside the condition.
      storager.delete("folder='users'" + " AND " + "title ='" + user.title.getValue().replace("'", "''") + "'", null);

      // Save to database
      user.description.setValue(Sha.getSha1(user.description.getValue()));
      user.save(true);

      // Save account
      SettingApplication setting = ApplicationFramework.getSettingApplication();
      setting.password.setValue(user.description.getValue());
      setting.save();

      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_USER_REGISTERED, -1, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, "Chyba pri spracovaní požiadavky...");
    }
  }

  /**
   * Logs in with the title and the hashed password against the replicator's database, then
   * replaces the local user record and the stored settings password the same way registration
   * does. ACTION_USER_LOGGED_IN is posted only after every local step succeeded; any exception on
   * the way shows a generic error and returns first.
   */
  public static void login(User user)
  {
    Requester requester = new Requester();
    Request request = new Request();
    request.addParameter("userName", user.title.getValue());
    request.addParameter("password", Sha.getSha1(user.description.getValue()));
    request.addParameter("dbName", ActivityFramework.getReplicator().getDbName());

    JSONObject json;
    if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2)
      json = requester.request(REQUEST_PATH_UNIVEROZUM, "login.php", request, 250, true, DEFAULT_CONTENT);
    else
      json = requester.request(REQUEST_PATH, "login.php", request, 250, true, DEFAULT_CONTENT);
    if (json == null)
      return;

    try
    {
      String status = json.getString("return");
      if (status.equals("error"))
      {
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, json.getString("description"));
        return;
      }

      // Delete user if exists
      Storager storager = new Storager();
      storager.delete("folder='users'" + " AND " + "title ='" + user.title.getValue().replace("'", "''") + "'", null);

      // Save to database
      user.description.setValue(Sha.getSha1(user.description.getValue()));
      user.save(true);

      // Save account
      SettingApplication setting = ApplicationFramework.getSettingApplication();
      setting.password.setValue(user.description.getValue());
      setting.save();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, "Chyba pri spracovaní požiadavky...");
      return;
    }

    ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_USER_LOGGED_IN, -1, null);
  }

  /**
   * Changes the password on the server, sending the old one as the hash kept in the settings, so
   * the settings must still hold the previous hash when this runs. Only after the server accepts
   * does the method overwrite the user record and the settings with the new hash.
   */
  public static void changePassword(User user)
  {
    Requester requester = new Requester();
    SettingApplication setting = ApplicationFramework.getSettingApplication();
    Request request = new Request();
    request.addParameter("username", user.title.getValue());
    // The stored value is already a SHA-1 hash, so it is sent as is rather than hashed again.
    request.addParameter("oldpassword", setting.password.getValue());
    request.addParameter("password", Sha.getSha1(user.description.getValue()));
    request.addParameter("dbName", ActivityFramework.getReplicator().getDbName());

    JSONObject json;
    if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2)
      json = requester.request(REQUEST_PATH_UNIVEROZUM, "changePassword.php", request, 250, true, DEFAULT_CONTENT);
    else
      json = requester.request(REQUEST_PATH, "changePassword.php", request, 250, true, DEFAULT_CONTENT);
    if (json == null)
      return;

    try
    {
      String status = json.getString("return");
      if (status.equals("error"))
      {
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, json.getString("description"));
        return;
      }

      // Save to database
      user.description.setValue(Sha.getSha1(user.description.getValue()));
      user.save(true);

      // Save account
      setting.password.setValue(user.description.getValue());
      setting.save();

    }
    catch (Exception e)
    {
      e.printStackTrace();
      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_SHOW_ERROR, -1, "Chyba pri spracovaní požiadavky...");
      return;
    }

    ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_PASSWORD_CHANGED, -1, null);
  }

  /**
   * Asks the server for documents matching what and adds each one to the view's folder as it is
   * built, posting ACTION_DOCUMENT_LOADED_TO_FOLDER with the view id and the document id. It
   * always uses the first base path, whatever the framework version. An "error" reply ends
   * quietly, without any message.
   */
  public static void searchCompanies(String what, View view)
  {
    Requester requester = new Requester();
    Request request = new Request();
    request.addParameter("query", what);
    request.addParameter("dbName", ActivityFramework.getReplicator().getDbName());

    JSONObject json = requester.request(REQUEST_PATH, "searchCompanies.php", request, 250, true, DEFAULT_CONTENT);
    if (json == null)
      return;

    try
    {
      String status = json.getString("return");
      if (status.equals("error"))
      {
        return;
      }

      JSONArray documents = json.getJSONArray("documents");
      for (int index = 0; index < documents.length(); index++)
      {
        JSONObject jsonDocument = documents.getJSONObject(index);

        // Import document
        Document document = new Document();
        // id, modified, sort and state are read with the strict getters, so a document lacking one
        // throws, ends the whole loop and leaves the documents added so far in the folder.
        document.id.setValue(jsonDocument.getString("id"));
        document.instance.setValue(Replicator.getJsonValue(jsonDocument, "instance"));
        document.parent.setValue(Replicator.getJsonValue(jsonDocument, "parent"));
        document.folderName.setValue(Replicator.getJsonValue(jsonDocument, "folder"));
        document.modified.setValue(jsonDocument.getLong("modified"));
        document.author.setValue(Replicator.getJsonValue(jsonDocument, "author"));
        document.editors.setValue(Replicator.getJsonValue(jsonDocument, "editors"));
        document.readers.setValue(Replicator.getJsonValue(jsonDocument, "readers"));
        document.sort.setValue(jsonDocument.getLong("sort"));
        document.title.setValue(Replicator.getJsonValue(jsonDocument, "title"));
        document.description.setValue(Replicator.getJsonValue(jsonDocument, "description"));
        document.value.setValue(Replicator.getJsonValue(jsonDocument, "value"));
        document.state.setValue(jsonDocument.getInt("state"));
        document.setContent(Replicator.getJsonValue(jsonDocument, "content"));

        // Add to view
        view.getFolder().addDocument(document);
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADED_TO_FOLDER, view.getId(), document.id.getValue());

        try
        {
          // A 30 ms pause between documents spaces out the handler messages, so ten results take
          // at least 300 ms to load.
          Thread.sleep(30);
        }
        catch (Exception e)
        {
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
  }
}
