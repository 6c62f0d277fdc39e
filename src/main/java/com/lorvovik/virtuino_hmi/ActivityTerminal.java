/*
 * Shows the text of the app-private file terminal.txt and flags when the file has grown since it
 * was last shown. reloadTerminal reads the file into terminalText and stores its byte size in
 * lastFileSize. Every two seconds pollTask compares the file's current size with lastFileSize and
 * reveals refreshIcon if it is larger, and tapping that icon reloads and hides it. The static
 * appendToTerminalFile lets other code add entries to the same file without this screen being
 * open, and onDestroy empties the handler queue, which ends the polling.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.virtuino.virtuino_viewer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActivityTerminal extends Activity {
    public ScrollView scrollView;
    public TextView terminalText;
	public TextView windowInfo;
	/**
	 * Byte size of terminal.txt at the last reload, or 0 after the clear button; only a later size
	 * larger than this shows the refresh icon.
	 */
	public long lastFileSize;
	public ImageView refreshIcon;
	public final Handler handler = new Handler();
    public final Runnable pollTask = new Runnable() {
        public final void run() {
			Log.e("hmi_debug","====Terminal check");
			// File.length returns 0 for a missing file, so a missing file never triggers the icon.
			long currentSize = new File(getFilesDir(), "terminal.txt").length();
            if ( (currentSize)> lastFileSize) {
                // New Data found in file!

                Log.e("hmi_debug","====Terminal new data");
                refreshIcon .setVisibility( View.VISIBLE);
            }
            // Re-posts itself, so the check repeats every two seconds until onDestroy removes it
            // from the queue.
            handler.postDelayed(pollTask, 2000L);
        }
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);
        ImageView clearBt = (ImageView) findViewById(R.id.IV_clear);
        clearBt.setOnTouchListener(PublicVoids.imageViewTouchListener);
        clearBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                try {
					// Opening without append mode truncates the file, so writing no bytes leaves
					// it empty; any failure is ignored and the view is cleared anyway.
					FileOutputStream outputStream = openFileOutput("terminal.txt" ,Context.MODE_PRIVATE);
					outputStream.write("".getBytes());
					outputStream.close();
				} catch (Exception e) {
				}
                terminalText.setText("");
                // Reset so that the first append after clearing counts as growth.
                lastFileSize = 0;

            }
        });
        refreshIcon = (ImageView) findViewById(R.id.IV_refresh);
        refreshIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                reloadTerminal();
				refreshIcon .setVisibility( View.GONE);
            }
        });
        ImageView downBt = (ImageView) findViewById(R.id.IV_down);
        downBt.setOnTouchListener(PublicVoids.imageViewTouchListener);
        downBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                scrollView.fullScroll(130);
            }
        });
        ImageView upBt = (ImageView) findViewById(R.id.IV_up);
        upBt.setOnTouchListener(PublicVoids.imageViewTouchListener);
        upBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                scrollView.fullScroll(33);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.SV_terminal);
        scrollView.fullScroll(130);
        windowInfo = (TextView) findViewById(R.id.TV_windowInfo);
        terminalText = (TextView) findViewById(R.id.TV_terminal);
        terminalText.setMovementMethod(new ScrollingMovementMethod());
        // Must stay after windowInfo and terminalText are looked up, because reloadTerminal writes
        // to both.
        reloadTerminal();

        handler.postDelayed(pollTask, 2000L);

    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including pollTask, which would
        // otherwise keep re-posting itself after the activity is gone.
        handler.removeCallbacksAndMessages((Object) null);
    }
    /**
     * Each line is re-joined with a trailing newline and counted. Example: after appends of "a"
     * and "b" the file holds "\na\nb", readLine yields "", "a" and "b", so the view gets
     * "\na\nb\n" and the info line reports 3 lines.
     */
    public final void reloadTerminal() {
        FileInputStream fis = null;
		try {
            fis = openFileInput("terminal.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            int lines =0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
					break;
				}
                sb.append(readLine).append("\n");
				lines++;
            }
            setTerminalText(sb.toString());
			// The stored size comes from the file itself, not from the rebuilt text, so it matches
			// what pollTask compares against.
			lastFileSize = new File(getFilesDir(), "terminal.txt").length();
			windowInfo.setText("Size: " + Formatter.formatFileSize(this, lastFileSize) + "   lines:" + lines);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e2) {
				e2.printStackTrace();
                Log.e("hmi_debug", "%%%%%%%%%%%%%%%%% FileNotFoundException error=" + e2.getMessage());
			if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e3) {
				e3.printStackTrace();
                Log.e("hmi_debug", "%%%%%%%%%%%%%%%%% IOException error=" + e3.getMessage());
			if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th2) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th2;
        }
    }
    public final  void setTerminalText(String text) {
        TextView textView = this.terminalText;
        if (textView != null) {
            textView.setText(text);
            // The scroll is posted rather than done at once so that it runs after the current
            // setText call has returned.
            this.scrollView.post(new Runnable() {
                public final void run() {
                    scrollView.fullScroll(130);
                }
            });
        }
    }

	/**
	 * Every entry is preceded by a newline, so entries land on separate lines and a freshly
	 * cleared file starts with an empty line; failures are only logged.
	 */
	public static void appendToTerminalFile(Context context, String newData) {
		// Open the file for appending
		// 32768 = Context.MODE_APPEND
		try {
			FileOutputStream fos = context.openFileOutput("terminal.txt", 32768);
			// Write the new line to the file
			fos.write("\n".getBytes());
			fos.write(newData.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e("hmi_debug","==================error="+e.getMessage());
		}

	}
}
