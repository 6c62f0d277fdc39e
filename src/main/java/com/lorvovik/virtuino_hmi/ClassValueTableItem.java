/*
 * Represents one row of a two-column numeric table and moves lists of rows between memory, JSON
 * and jxl spreadsheets. JSON is an array of objects with keys value1 and value2. The spreadsheet
 * uses sheet 0, with a title row and then columns Index, value1 and value2. Both readers build a
 * fresh list; the Excel reader copies it into the caller's list only when every data row parsed.
 * saveValueTableToExcelFile writes exactly the layout readValueTableFromExcelFile expects, so a
 * saved file reads back.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassValueTableItem implements Cloneable
{
    public double                value1 = 0;
    public double                value2 = 0;

    public ClassValueTableItem()
    {
    }

    public ClassValueTableItem(double value1, double value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    // --------  shallow copy of the object ----------------
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // With only two double fields, this shallow copy shares nothing with the original.
        return super.clone();
    }

    public static String valueTableListToJsonString(ArrayList<ClassValueTableItem>  valueTableList)
    {
        // A null list gives an empty string rather than "[]".
        if (valueTableList==null) return "";
        JSONArray ja = new JSONArray();
        for (int i=0; i<valueTableList.size(); i++)
        {
            JSONObject jo = new JSONObject();
            ClassValueTableItem valueTableItem = valueTableList.get(i);
            // org.json rejects NaN and infinite doubles, so such a row throws here and is silently
            // left out while later rows are still written.
            try
            {
                jo.put("value1", valueTableItem.value1);
                jo.put("value2", valueTableItem.value2);
                ja.put(jo);
            } catch (JSONException e)
            {
            }
        }
        return ja.toString();
    }

    public static ArrayList<ClassValueTableItem> jsonStringToValueTableList(String jsonString)
    {
        ArrayList<ClassValueTableItem> valueTableList = new ArrayList<>();
        // Input rejected by isJSONValid gives an empty list, never null.
        if (PublicVoids.isJSONValid(jsonString))
        {
            JSONArray ja = null;
            // One try wraps the loop, so the first bad element stops parsing. Rows before it are
            // kept: for three elements with the second lacking value2, the list holds one item.
            try
            {
                ja = new JSONArray(jsonString);
                for (int i = 0; i < ja.length(); i++)
                {
                    ClassValueTableItem classMemoryFunction = new ClassValueTableItem();
                    JSONObject jo = ja.getJSONObject(i);
                    classMemoryFunction.value1=jo.getDouble("value1");
                    classMemoryFunction.value2=jo.getDouble("value2");
                    valueTableList.add(classMemoryFunction);
                }
            } catch (JSONException e)
            {
            }
        }
        return valueTableList;
    }

    // returns true on error; the list is replaced only when the whole file was read
    public static boolean readValueTableFromExcelFile(Context context, String filePath, ArrayList<ClassValueTableItem> valueTableList)
    {
        // Rows collect here, so the caller's list stays untouched until the whole sheet has
        // parsed.
        ArrayList<ClassValueTableItem> newValueTableList = new ArrayList<>();
        boolean                        error             = false;
        Workbook                       w                 = null;
        try
        {
            w = Workbook.getWorkbook(new File(filePath));
            Sheet sheet = w.getSheet(0);
            // These are reused across rows; that is safe because each row either sets both values
            // or stops the loop.
            double value1=0, value2=0;
            // Row 0 is skipped because it holds the titles that the save method writes.
            for (int i = 1; i < sheet.getRows(); i++)
            {
                //------ value 1-----------
                if (!error)
                {
                    Cell cell_value1 = sheet.getCell(1, i);
                    if (cell_value1 != null)
                    {
                        // Trimming lets " 2.5 " parse. A blank cell gives "", which
                        // Double.parseDouble rejects, so the first empty row also ends the read
                        // with error.
                        String strValue = cell_value1.getContents().toString().trim();
                        try
                        {
                            value1 = Double.parseDouble(strValue);
                        } catch (NumberFormatException e)
                        {
                            error = true;
                        }
                    } else
                    {
                        error = true;
                    }
                }
                //------ value 2-----------
                if (!error)
                {
                    Cell cell_value2 = sheet.getCell(2, i);
                    if (cell_value2 != null)
                    {
                        String strValue = cell_value2.getContents().toString().trim();
                        try
                        {
                            value2 = Double.parseDouble(strValue);
                        } catch (NumberFormatException e)
                        {
                            error = true;
                        }
                    } else
                    {
                        error = true;
                    }
                }
                if (!error)
                {
                    ClassValueTableItem classValueTableItem = new ClassValueTableItem(value1,value2);
                    newValueTableList.add(classValueTableItem);
                } else
                {
                    break;
                }
            }
        } catch (IOException e)
        {
            error = true;
            // Toast needs a thread with a Looper, so this method should be called from the main
            // thread.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BiffException e)
        {
            error = true;
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally
        {
            // Closing in finally releases the file on both success and failure.
            if (w != null) w.close();
        }
        // All or nothing: a bad row at any position leaves the caller's list as it was. A sheet
        // with only the title row gives no error and clears the list.
        if (!error)
        {
            valueTableList.clear();
            valueTableList.addAll(newValueTableList);
        }
        return error;
    }

    /**
     * Any existing file is deleted first. Unlike the reader, errors here are thrown to the caller
     * instead of being shown.
     */
    public static void saveValueTableToExcelFile(ArrayList<ClassValueTableItem> valueTableList, String filePath) throws IOException, RowsExceededException, WriteException
    {
        File file = new File(filePath);
        if (file.exists()) file.delete();
        WritableWorkbook workbook = Workbook.createWorkbook(new File(filePath));
        try
        {
            WritableSheet sheet = workbook.createSheet("Virtuino", 0);
            //------------- title ---------------------
            final String[] titlesColumn = {"Index", "Input Value", "Output Value"};
            final int titleCount = (short) titlesColumn.length;
            for (short i = 0; i < titleCount; i++)
            {
                Label column = new Label(i, 0, titlesColumn[i]);
                sheet.addCell(column);
            }
            //------------ Data ----------------
            int row=0;
            // row runs one ahead of i, so the Index column is 1-based: the first item lands in
            // spreadsheet row 1 with index "1", just below the titles.
            for (int i = 0; i < valueTableList.size(); i++)
            {
                ClassValueTableItem valueTableItem = valueTableList.get(i);
                row++;
                   Label column = new Label(0, row, String.valueOf(row));
                    sheet.addCell(column);
                // Values are written as text labels, not number cells; the reader parses cell
                // contents as text, so 1.5 is written as "1.5" and read back as 1.5.
                column = new Label(1, row, String.valueOf(valueTableItem.value1));
                sheet.addCell(column);
                column = new Label(2, row, String.valueOf(valueTableItem.value2));
                sheet.addCell(column);

            }
            // The data must be written before close; close runs in finally even when adding a cell
            // fails.
            workbook.write();
        } finally
        {
            workbook.close();
        }
    }
}
