/*
 * Runs one HTTP GET through run, which a Thread can call, and reports the result back to Main.
 * setRequest must come first to set the query and mode and to clear failed and done. Mode -1
 * downloads a level file as bytes and passes it to game.onLevelLoaded. Any other mode reads a text
 * reply and shows either a rank or a failure message. done is set in the finally block on every
 * path once the connection is closed, so callers can poll it.
 */
package unnamed;

import Sablona.Main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreUploader implements Runnable {
	private Main game;
	/**
	 * Filled only in mode -1, trimmed to the bytes received.
	 */
	public byte[] levelData;

	private String params;
	private String response;
	public boolean failed, done;
	private int mode;

	public ScoreUploader(Main m) {
		game = m;
	}

	public void setRequest(String params, int mode) {
		this.params = params;
		failed = false;
		done = false;

		this.mode = mode;
	}

	public void upload() {
		System.gc();

		String url = "http://www.scores.example/skore.php?" + params;
		if (mode == -1)
			url = "http://www.game.example/levels/" + params;

		HttpConnection hc = null;
		InputStream is = null;
		StringBuffer b = new StringBuffer();

		try {
			hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("Content-Type", "x-www-form-urlencoded");
			is = hc.openInputStream();

			if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
				int ch;
				if (mode == -1) {
					// Level files are capped at 5000 bytes. A longer body sets failed, and
					// levelData is not assigned for it.
					byte[] buff = new byte[5000];
					int bptr = 0;
					while ((ch = is.read()) != -1) {
						if (bptr >= buff.length) {
							failed = true;
							break;
						}
						buff[bptr] = (byte) ch;
						bptr++;
					}

					if (!failed) {
						levelData = new byte[bptr];
						System.arraycopy(buff, 0, levelData, 0, bptr);
					}

				} else {

					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					response = b.toString();
				}

			} else {
				failed = true;
			}

		} catch (IOException ioe) {
			// Only logged; failure is inferred below from a null response and no level data.
			ioe.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (hc != null) {
					hc.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			// response is set only in score mode and levelData only in level mode.
			if (response == null && levelData == null) {
				failed = true;
			}

			done = true;

			if (mode == -1) {
				game.onLevelLoaded(levelData);
			} else {
				System.out.println("GRADE=" + response);

				// uriznu posledni null
				if (response != null)
					 if (response.length() > 0)
						 if (response.charAt(response.length() - 1) == 0) {
							 StringBuffer sb = new StringBuffer(response);
							 sb.delete(sb.length()-1, sb.length());
							 response=sb.toString();
						 }

				// A reply counts as success only if it starts with ok. The rank is the text from
				// index 3, and Math.min keeps substring in range for a bare ok. Example: "ok 12"
				// shows 12.
				if ((response != null) && response.startsWith("ok")) {
					game.showInfo("Info", TextLoader.scoreSentText + "\n"
							+ TextLoader.rankLabel + " "
							+ response.substring(Math.min(3, response.length()))
							+ TextLoader.topListLabel + " " + "www.game.example",
							1, 1);
				} else {
					game.showInfo("Info", TextLoader.connectionFailedText, 1, 1);
				}
			}
		}
	}

	public void run() {
		upload();
	}

}
