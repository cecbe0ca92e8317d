/*
 * Writes probe readings into a one-sheet Excel workbook with the jxl library. The constructor
 * keeps the target file, the timestamps, one list of readings per probe and the probe
 * descriptions. Each export method first calls format() to build the shared cell formats. It then
 * writes a header row (row number, time, one column per probe) and one row per timestamp. Readings
 * are read as dataArray.get(probe).get(timeIndex), so each inner list must be at least as long as
 * timeArray. createExcel gives the first three probe columns fixed units, while createExcelNew
 * takes each unit from its probe and can convert one temperature column between Celsius and
 * Fahrenheit.
 */
package com.priteren.environment.en.util;

import android.content.Context;
import android.text.TextUtils;

import com.priteren.environment.en.R;
import com.priteren.environment.en.model.vo.ApiProbeVo;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import unnamed.EmailValidator;
import unnamed.PreferenceUtil;

public class ExportExcelUtil {

    /**
     * Font and cell-format pairs, named by point size, alignment and colour. Each stays null until
     * format() runs, and every format gets a thin border on all sides.
     */
    public WritableFont arial18fontCenter = null;
    public WritableCellFormat arial18formatCenter = null;

    public WritableFont arial16fontRight = null;
    public WritableCellFormat arial16formatRight = null;

    public WritableFont arial16fontLeft = null;
    public WritableCellFormat arial16formatLeft = null;

    public WritableFont arial14fontLeft = null;
    public WritableCellFormat arial14formatLeft = null;

    public WritableFont arial14fontLeftMark = null;
    public WritableCellFormat arial14formatLeftMark = null;

    public WritableFont arial12fontCenterBlod = null;
    public WritableCellFormat arial12formatCenterBlod = null;

    public WritableFont arial12fontCenter = null;
    public WritableCellFormat arial12formatCenter = null;

    public WritableFont arial12fontCenterRed = null;
    public WritableCellFormat arial12formatCenterRed = null;

    public WritableFont arial12fontCenterMark = null;
    public WritableCellFormat arial12formatCenterMark = null;

    public WritableFont arial12fontCenterGray = null;
    public WritableCellFormat arial12formatCenterGray = null;

    public WritableFont arial12fontLeft = null;
    public WritableCellFormat arial12formatLeft = null;

    public WritableFont arial12fontLeftRed = null;
    public WritableCellFormat arial12formatLeftRed = null;

    public String UTF8_ENCODING = "UTF-8";
    public String GBK_ENCODING = "GBK";

    public File file;
    public List<String> timeArray;
    public List<List<String>> dataArray;
    public ApiProbeVo[] probes;
    public Context context;

    /**
     * Only stores the references; nothing is checked here. A null or mismatched argument surfaces
     * inside an export method, where the exception is caught and the method returns false.
     */
    public ExportExcelUtil(Context context, File file, List<String> timeArray, List<List<String>> dataArray, ApiProbeVo[] probes) {
        this.context = context;
        this.file = file;
        this.timeArray = timeArray;
        this.dataArray = dataArray;
        this.probes = probes;
    }

    /**
     * Builds all twelve font and format pairs again on every export call. If jxl throws partway
     * through, the stack trace is printed, and the formats after that point stay null on a first
     * run or keep their earlier objects on later runs.
     */
    private void format() {
        try {

            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(Colour.BLACK);
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            arial18formatCenter.setAlignment(Alignment.CENTRE);
            arial18formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(Colour.BLACK);
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            arial16formatRight.setAlignment(Alignment.RIGHT);
            arial16formatRight.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial16fontLeft = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontLeft.setColour(Colour.BLACK);
            arial16formatLeft = new WritableCellFormat(arial16fontLeft);
            arial16formatLeft.setAlignment(Alignment.LEFT);
            arial16formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial14fontLeft = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeft.setColour(Colour.BLACK);
            arial14formatLeft = new WritableCellFormat(arial14fontLeft);
            arial14formatLeft.setAlignment(Alignment.LEFT);
            arial14formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial14fontLeftMark = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeftMark.setColour(Colour.GREEN);
            arial14formatLeftMark = new WritableCellFormat(arial14fontLeftMark);
            arial14formatLeftMark.setAlignment(Alignment.LEFT);
            arial14formatLeftMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenter = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenter.setColour(Colour.BLACK);
            arial12formatCenter = new WritableCellFormat(arial12fontCenter);
            arial12formatCenter.setAlignment(Alignment.CENTRE);
            arial12formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterBlod = new WritableFont(WritableFont.ARIAL, 12,WritableFont.BOLD);
            arial12fontCenterBlod.setColour(Colour.BLACK);
            arial12formatCenterBlod = new WritableCellFormat(arial12fontCenterBlod);
            arial12formatCenterBlod.setAlignment(Alignment.CENTRE);
            arial12formatCenterBlod.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterRed.setColour(Colour.RED);
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            arial12formatCenterRed.setAlignment(Alignment.CENTRE);
            arial12formatCenterRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterMark.setColour(Colour.GREEN);
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            arial12formatCenterMark.setAlignment(Alignment.CENTRE);
            arial12formatCenterMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterGray.setColour(Colour.GRAY_25);
            arial12formatCenterGray = new WritableCellFormat(arial12fontCenterGray);
            arial12formatCenterGray.setAlignment(Alignment.CENTRE);
            arial12formatCenterGray.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontLeft = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeft.setColour(Colour.BLACK);
            arial12formatLeft = new WritableCellFormat(arial12fontLeft);
            arial12formatLeft.setAlignment(Alignment.LEFT);
            arial12formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontLeftRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftRed.setColour(Colour.RED);
            arial12formatLeftRed = new WritableCellFormat(arial12fontLeftRed);
            arial12formatLeftRed.setAlignment(Alignment.LEFT);
            arial12formatLeftRed.setBorder(Border.ALL, BorderLineStyle.THIN);

        } catch (WriteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true once the sheet is written, and false when any step throws. The finally block
     * always tries to close the workbook, and if close throws, its return false replaces an
     * earlier true. So false can also mean the data was written but closing failed.
     */
    public Boolean createExcel() {
        format();
        WritableWorkbook workbook = null;
        try {

            workbook = Workbook.createWorkbook(file);
            // Index 0 makes this the first and only sheet of the new workbook.
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.export_data_title), 0);

            // Columns 0 and 1 hold the row number and time, and probe i goes to column i + 2, so N
            // probes need N + 2 columns all set to the same width.
            for (int i = 0; i < probes.length + 2; i++) {
                sheet2.setColumnView(i, 30); // 列表的宽度
            }

            sheet2.addCell(new Label(0, 0, context.getString(R.string.export_data_no),arial12formatCenterBlod));
            sheet2.addCell(new Label(1, 0, context.getString(R.string.export_data_time), arial12formatCenterBlod));

            String name="";
            for (int i = 0; i < probes.length; i++) {

                ApiProbeVo vo = probes[i];

                // The unit depends on column position, not on the probe. Probes 0 and 2 get mg/m³,
                // probe 1 gets μg/m³, and later probes get an empty unit, which leaves only a
                // trailing space after the name.
                String unit = "";
                if (i == 0) {
                    unit = "(mg/m\u00B3)";
                } else if (i == 1) {
                    unit = "(\u03bcg/m\u00B3)";
                } else if (i == 2) {
                    unit = "(mg/m\u00B3)";
                }
                name =vo.getName()+" "+unit;
                sheet2.addCell(new Label(i + 2, 0, name,arial12formatCenterBlod));
            }

            // The header row gets height 400, taller than the 350 used for each data row below.
            sheet2.setRowView(0, 400);


            // A stored value of 1 writes the timeArray strings unchanged. Any other value,
            // including the default 0 when the preference is unset, sends each string through
            // DateUtils first.
            int language = PreferenceUtil.getInt(context, "pref_change_language", 0);
            // i indexes timeArray and every reading list, while pos is the sheet row, one ahead of
            // i because row 0 holds the headers. Example: the third timestamp (i = 2) goes to row
            // 3 and is numbered 3.
            for (int i = 0, pos = 1; i < timeArray.size(); i++, pos++) {

                String timeStr = timeArray.get(i);
                if (language != 1) {
                    timeStr = DateUtils.getMMDDYYHHMMSSFromYYMMDDHHMMSS(timeStr);
                }

                // Every data cell in the row, including number and time, shares one centred
                // 12-point format.
                WritableCellFormat cellFormat = arial12formatCenter;
                sheet2.addCell(new Label(0, pos, (i + 1) + "", cellFormat));
                sheet2.addCell(new Label(1, pos, timeStr, cellFormat));


                String item;
                // The cases fall through on purpose. With N probes, probe N−1 down to probe 0 are
                // written, into columns N+1 down to 2. More than eight probes are written in a
                // loop.
                switch (probes.length) {
                    case 8:
                        item = dataArray.get(7).get(i);
                        sheet2.addCell(new Label(9, pos, item, cellFormat));
                    case 7:
                        item = dataArray.get(6).get(i);
                        sheet2.addCell(new Label(8, pos, item, cellFormat));
                    case 6:
                        item = dataArray.get(5).get(i);
                        sheet2.addCell(new Label(7, pos, item, cellFormat));
                    case 5:
                        item = dataArray.get(4).get(i);
                        sheet2.addCell(new Label(6, pos, item, cellFormat));
                    case 4:
                        item = dataArray.get(3).get(i);
                        sheet2.addCell(new Label(5, pos, item, cellFormat));
                    case 3:
                        item = dataArray.get(2).get(i);
                        sheet2.addCell(new Label(4, pos, item, cellFormat));
                    case 2:
                        item = dataArray.get(1).get(i);
                        sheet2.addCell(new Label(3, pos, item, cellFormat));
                    case 1:
                        item = dataArray.get(0).get(i);
                        sheet2.addCell(new Label(2, pos, item, cellFormat));
                        break;
                    // Also taken when there are no probes: the loop then runs zero times, so the
                    // row holds only its number and time.
                    default:
                        for (int p = 0; p < probes.length; p++) {
                            sheet2.addCell(new Label(p + 2, pos, dataArray.get(p).get(i), cellFormat));
                        }
                        break;
                }
                sheet2.setRowView(pos, 350);
            }

            // Cells added so far sit in the workbook object, and write() puts them into the file
            // before the finally block closes it.
            workbook.write();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

    }

    /**
     * Uses the same layout, row numbering, time handling and result rules as createExcel. Header
     * units come from each probe's type, and at most one temperature column is converted to the
     * unit stored in preferences.
     */
    public Boolean createExcelNew() {
        format();
        WritableWorkbook workbook = null;
        try {

            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.export_data_title), 0);

            for (int i = 0; i < probes.length + 2; i++) {
                sheet2.setColumnView(i, 30); // 列表的宽度
            }

            sheet2.addCell(new Label(0, 0, context.getString(R.string.export_data_no),arial12formatCenterBlod));
            sheet2.addCell(new Label(1, 0, context.getString(R.string.export_data_time), arial12formatCenterBlod));

            // valueUnit is the temperature unit to show, ℉ when the preference is unset. type is
            // reused for each probe's header suffix.
            String type,valueUnit = PreferenceUtil.getString(context, "preference_last_temper_unit", "℉");
            int temperIndex=0;
            boolean isTemper = false;
            for (int i = 0; i < probes.length; i++) {

                ApiProbeVo vo = probes[i];
                type = vo.getType();
                // A null or empty type gives no suffix, and any other type becomes "(type)".
                // Temperature types are replaced by valueUnit, so the header shows the converted
                // unit. Example: type ℃ with valueUnit ℉ gives "name (℉)" and marks column i for
                // conversion.
                if(!TextUtils.isEmpty(type)){
                    if(type.equals("℃") || type.equals("℉")){
                        // stored unit differs from the display unit: values must be converted
                        if(!type.equals(valueUnit)){
                            isTemper = true;
                            temperIndex = i;
                        }
                        type = valueUnit;
                    }
                    type = "("+type+")";
                }else{
                    type = "";
                }
                sheet2.addCell(new Label(i + 2, 0, vo.getName()+" "+type,arial12formatCenterBlod));
            }

            sheet2.setRowView(0, 400);


            int language = PreferenceUtil.getInt(context, "pref_change_language", 0);
            for (int i = 0, pos = 1; i < timeArray.size(); i++, pos++) {

                String timeStr = timeArray.get(i);
                if (language != 1) {
                    timeStr = DateUtils.getMMDDYYHHMMSSFromYYMMDDHHMMSS(timeStr);
                }

                WritableCellFormat cellFormat = arial12formatCenter;
                sheet2.addCell(new Label(0, pos, (i + 1) + "", cellFormat));
                sheet2.addCell(new Label(1, pos, timeStr, cellFormat));

                for(int col=0;col<probes.length;col++){
                    String item = dataArray.get(col).get(i);
                    // Only the column at temperIndex is converted, which is the last probe that
                    // reports in the other unit. Non-numeric readings are written unchanged.
                    if(isTemper && temperIndex==col && EmailValidator.isNumeric(item)){
                        // The direction follows valueUnit: ℉ means the stored value was ℃, and the
                        // reverse. Example: 25 becomes 25 × 1.8 + 32 = 77, written "77.0". With ℃,
                        // 98.6 becomes (98.6 − 32) / 1.8 = 37.0. Results are rounded half up to
                        // one decimal.
                        double t = Double.parseDouble(item);
                        if (valueUnit.equals("℉")) {
                            item = new BigDecimal(t * 1.80 + 32.00).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
                        } else {
                            item = new BigDecimal((t - 32.00) / 1.80).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
                        }
                    }
                    sheet2.addCell(new Label(col + 2, pos, item,cellFormat));
                }
                // Each data row gets the same height, 350, lower than the header.
                sheet2.setRowView(pos, 350);
            }

            workbook.write();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

    }
}
