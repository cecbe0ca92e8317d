/*
 * Writes sensor readings into a single-sheet Excel workbook with the jxl library. The constructor
 * stores the target file, a list of timestamps and one list of values per probe. exportExcel then
 * builds the cell formats, writes a header row of number, time and one column per probe, and fills
 * one row per timestamp. values is read as values.get(probe).get(row), so it needs a list for
 * every probe, each with at least dates.size() entries. The result reports success, and the
 * workbook is closed in every case.
 */
package com.priteren.environment.util;

import android.content.Context;

import com.priteren.core.util.PreferenceUtils;
import com.priteren.environment.en.R;
import com.priteren.environment.model.vo.ApiProbeVo;

import java.io.File;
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

public class ExportExcelUtil {

    /**
     * The probe array's length decides how many value columns are written, and each probe's name
     * fills its header cell.
     */
    private ApiProbeVo[] probes;
    private Context context;

    private File file;
    /**
     * Timestamps, one per data row, in the same order as each inner list of values.
     */
    private List<String> dates;
    /**
     * The outer index is the probe and the inner index is the row, lined up with dates.
     */
    private List<List<String>> values;

    public ExportExcelUtil(Context context, File file, List<String> dates,
                           List<List<String>> values, ApiProbeVo[] probes) {
        this.context = context;
        this.file = file;
        this.dates = dates;
        this.values = values;
        this.probes = probes;
    }

    /**
     * 单元格格式
     */
    public WritableFont titleFont = null;
    /**
     * Each font and format stays null until initCellFormats runs. If one of them throws during
     * creation, every pair after it also stays null.
     */
    public WritableCellFormat titleFormat = null;

    public WritableFont headerFont = null;
    public WritableCellFormat headerFormat = null;

    public WritableFont subHeaderFont = null;
    public WritableCellFormat subHeaderFormat = null;

    public WritableFont labelFont = null;
    public WritableCellFormat labelFormat = null;

    public WritableFont accentFont = null;
    public WritableCellFormat accentFormat = null;

    public WritableFont boldBodyFont = null;
    public WritableCellFormat boldBodyFormat = null;

    public WritableFont bodyFont = null;
    public WritableCellFormat bodyFormat = null;

    public WritableFont redBodyFont = null;
    public WritableCellFormat redBodyFormat = null;

    public WritableFont altBodyFont = null;
    public WritableCellFormat altBodyFormat = null;

    public WritableFont plainBodyFont = null;
    public WritableCellFormat plainBodyFormat = null;

    public WritableFont centeredFont = null;
    public WritableCellFormat centeredFormat = null;

    public WritableFont centeredRedFont = null;
    public WritableCellFormat centeredRedFormat = null;

    /**
     * Builds twelve font/format pairs, all with the same border settings and differing in size,
     * colour and alignment, with boldBody passing an extra font argument. A WriteException is only
     * printed, and no error is reported to the caller.
     */
    private void initCellFormats() {
        try {
            // title
            titleFont = new WritableFont(WritableFont.q, 18);
            titleFont.setColour(Colour.d);
            titleFormat = new WritableCellFormat(titleFont);
            titleFormat.setAlignment(Alignment.e);
            titleFormat.setBorder(Border.b, BorderLineStyle.e);

            // header
            headerFont = new WritableFont(WritableFont.q, 16);
            headerFont.setColour(Colour.d);
            headerFormat = new WritableCellFormat(headerFont);
            headerFormat.setAlignment(Alignment.f);
            headerFormat.setBorder(Border.b, BorderLineStyle.e);

            // subHeader
            subHeaderFont = new WritableFont(WritableFont.q, 16);
            subHeaderFont.setColour(Colour.d);
            subHeaderFormat = new WritableCellFormat(subHeaderFont);
            subHeaderFormat.setAlignment(Alignment.d);
            subHeaderFormat.setBorder(Border.b, BorderLineStyle.e);

            // label
            labelFont = new WritableFont(WritableFont.q, 14);
            labelFont.setColour(Colour.d);
            labelFormat = new WritableCellFormat(labelFont);
            labelFormat.setAlignment(Alignment.d);
            labelFormat.setBorder(Border.b, BorderLineStyle.e);

            // accent
            accentFont = new WritableFont(WritableFont.q, 14);
            accentFont.setColour(Colour.j);
            accentFormat = new WritableCellFormat(accentFont);
            accentFormat.setAlignment(Alignment.d);
            accentFormat.setBorder(Border.b, BorderLineStyle.e);

            // body
            bodyFont = new WritableFont(WritableFont.q, 12);
            bodyFont.setColour(Colour.d);
            bodyFormat = new WritableCellFormat(bodyFont);
            bodyFormat.setAlignment(Alignment.e);
            bodyFormat.setBorder(Border.b, BorderLineStyle.e);

            // boldBody
            boldBodyFont = new WritableFont(WritableFont.q, 12, WritableFont.s);
            boldBodyFont.setColour(Colour.d);
            boldBodyFormat = new WritableCellFormat(boldBodyFont);
            boldBodyFormat.setAlignment(Alignment.e);
            boldBodyFormat.setBorder(Border.b, BorderLineStyle.e);

            // redBody
            redBodyFont = new WritableFont(WritableFont.q, 12);
            redBodyFont.setColour(Colour.h);
            redBodyFormat = new WritableCellFormat(redBodyFont);
            redBodyFormat.setAlignment(Alignment.e);
            redBodyFormat.setBorder(Border.b, BorderLineStyle.e);

            // altBody
            altBodyFont = new WritableFont(WritableFont.q, 12);
            altBodyFont.setColour(Colour.j);
            altBodyFormat = new WritableCellFormat(altBodyFont);
            altBodyFormat.setAlignment(Alignment.e);
            altBodyFormat.setBorder(Border.b, BorderLineStyle.e);

            // plainBody
            plainBodyFont = new WritableFont(WritableFont.q, 12);
            plainBodyFont.setColour(Colour.o);
            plainBodyFormat = new WritableCellFormat(plainBodyFont);
            plainBodyFormat.setAlignment(Alignment.e);
            plainBodyFormat.setBorder(Border.b, BorderLineStyle.e);

            // centered
            centeredFont = new WritableFont(WritableFont.q, 12);
            centeredFont.setColour(Colour.d);
            centeredFormat = new WritableCellFormat(centeredFont);
            centeredFormat.setAlignment(Alignment.d);
            centeredFormat.setBorder(Border.b, BorderLineStyle.e);

            // centeredRed
            centeredRedFont = new WritableFont(WritableFont.q, 12);
            centeredRedFont.setColour(Colour.h);
            centeredRedFormat = new WritableCellFormat(centeredRedFont);
            centeredRedFormat.setAlignment(Alignment.d);
            centeredRedFormat.setBorder(Border.b, BorderLineStyle.e);


        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when write and close both succeed. An exception while building or writing
     * returns false, and a failing close also returns false, because a return in finally replaces
     * the earlier true.
     */
    public Boolean exportExcel() {
        // Formats are rebuilt on every export, so the fields always hold the ones from the latest
        // call.
        initCellFormats();
        WritableWorkbook wwb = null;
        try {
            wwb = Workbook.createWorkbook(file);
            WritableSheet ws = wwb.createSheet(context.getString(R.string.export_data_title), 0);
            // Two fixed columns (number and time) plus one per probe each get width 30; with 3
            // probes that is columns 0 to 4.
            for (int i = 0; i < probes.length + 2; i++) {
                ws.setColumnView(i, 30);
            }

            // 创建表头
            Label label = new Label(0, 0, context.getString(R.string.export_data_no), boldBodyFormat);
            ws.addCell(label);
            label = new Label(1, 0, context.getString(R.string.export_data_time), boldBodyFormat);
            ws.addCell(label);
            for (int i = 0; i < probes.length; i++) {
                ApiProbeVo probe = probes[i];
                String unit = "";
                // Only the first three probes get a unit suffix, and later ones show the name
                // followed by a space. For example, probe 1 named P gives "P (μg/m³)".
                if (i == 0) {
                    unit = "(mg/m\u00b3)";
                } else if (i == 1) {
                    unit = "(\u03bcg/m\u00b3)";
                } else if (i == 2) {
                    unit = "(mg/m\u00b3)";
                }
                // Probe i goes into column i + 2, after the two fixed columns.
                label = new Label(i + 2, 0, probe.getName() + " " + unit, boldBodyFormat);
                ws.addCell(label);
            }
            ws.setRowView(0, 400);

            // 数据
            int changeLanguage = PreferenceUtils.getInt(context, "pref_change_language", 0);
            for (int i = 0; i < dates.size(); i++) {
                String time = dates.get(i);
                if (changeLanguage != 1) {
                    time = DateUtils.convertDateTimeFormat(time);
                }
                // Data row i goes to sheet row i + 1 under the header, and its number cell shows i
                // + 1, so numbering starts at 1.
                Label number = new Label(0, i + 1, "" + (i + 1), bodyFormat);
                ws.addCell(number);
                Label tTime = new Label(1, i + 1, time, bodyFormat);
                ws.addCell(tTime);
                // 按探头数量依次向下填充各列
                switch (probes.length) {
                    // The cases have no break and fall through. With 3 probes, case 3 writes
                    // column 4, then case 2 writes column 3, then case 1 writes column 2 and stops
                    // at its break.
                    case 8:
                        Label tP8 = new Label(9, i + 1, values.get(7).get(i), bodyFormat);
                        ws.addCell(tP8);
                    case 7:
                        Label tP7 = new Label(8, i + 1, values.get(6).get(i), bodyFormat);
                        ws.addCell(tP7);
                    case 6:
                        Label tP6 = new Label(7, i + 1, values.get(5).get(i), bodyFormat);
                        ws.addCell(tP6);
                    case 5:
                        Label tP5 = new Label(6, i + 1, values.get(4).get(i), bodyFormat);
                        ws.addCell(tP5);
                    case 4:
                        Label tP4 = new Label(5, i + 1, values.get(3).get(i), bodyFormat);
                        ws.addCell(tP4);
                    case 3:
                        Label tP3 = new Label(4, i + 1, values.get(2).get(i), bodyFormat);
                        ws.addCell(tP3);
                    case 2:
                        Label tP2 = new Label(3, i + 1, values.get(1).get(i), bodyFormat);
                        ws.addCell(tP2);
                    case 1:
                        Label tP1 = new Label(2, i + 1, values.get(0).get(i), bodyFormat);
                        ws.addCell(tP1);
                        break;
                    // This branch is taken for zero probes, which writes no value cells, or for
                    // more than eight, where the loop writes each probe p into column p + 2.
                    default:
                        for (int p = 0; p < probes.length; p++) {
                            ws.addCell(new Label(p + 2, i + 1, values.get(p).get(i), bodyFormat));
                        }
                        break;
                }
                ws.setRowView(i + 1, 350);
            }

            // The cells reach the file only here. An exception earlier skips this step and returns
            // false once the workbook has been closed in finally.
            wwb.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (wwb != null) {
                    wwb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
