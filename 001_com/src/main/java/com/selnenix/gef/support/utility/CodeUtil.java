package com.selnenix.gef.support.utility;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.utility.SqlUtils;
import com.selnenix.gef.support.vo.DynamicValueObject;

import java.sql.Connection;

/**
 * <p/>
 * <b>CodeUtil
 * </b>
 * </p>
 * <p/>
 * 공통 코드와 캘린더 정보를 보다 쉽게 가져올 수 있도록 하기 위해 작성한 유틸리티 클래스이다.
 * </p>
 */
public class CodeUtil extends AbstractMeDAO {

    public CodeUtil(Connection p_conn) throws CException {
        super(p_conn);
        // Only this constructor turns logging on.
        this.setLogOn();

    }

    public CodeUtil() throws CException {
        super(null);

    }

    public DynamicValueObject getCodeList() throws CException {
        String p_query = SqlUtils.getSQL("common",
                "RETRIEVE_COMMON_CODE_LIST");
        // The query takes no bind parameters.
        Object[] bind = new Object[] {};
        return this.selectProcessDvo(p_query, bind);
    }

    /**
     * <p/>
     * <b>getYearInfo
     * </b>
     * </p>
     * <p/>
     * 오늘 날짜를 기준으로 이전 15년이나 120개월에 대한 정보를 가져오는 메서드이다.
     * <br/>
     * 연도의 경우는 YYYY 패턴으로 가져오면 되고, 월의 경우 YYYYMM 이나 YY.MM 등 관련된 패턴을 넘겨주면
     * 현재시점부터의 정보를 가져올 수 있다. 6MONTH 를 넘겨주면 최근 6개월의 정보를 가져온다.
     * <br/>
     * [CALENDAR] 키는 calendar 값이 인식될 때의 format 이고, [CALENDAR_DISPLAY] 키는 torrivel 에서
     * 디스플레이 할 때의 format 이다.
     * </p>
     *
     * @param p_format format pattern for time
     * @return calendar information
     * @throws com.selnenix.gef.core.exception.CException
     */
    public TorrivelDataSet getYearInfo(String p_format) throws CException {
        TorrivelDataSet gds = new TorrivelDataSet();
        gds.addDataColumn(new TorrivelDataColumn("CALENDAR",
                1));
        gds.addDataColumn(new TorrivelDataColumn("CALENDAR_DISPLAY",
                1));

        // p_format must not be null, because the equals calls are made on it.
        if (p_format.equals("YYYY")) {
            TorrivelDataRow row;

            // i runs 0 to -15 inclusive, giving 16 rows: the current year first, then each earlier
            // year.
            for (int i = 0; i >= -15; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), p_format, 'Y', i));
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), p_format, 'Y', i));
                gds.addDataRow(row);
            }

            return gds;
        } else if (p_format.equals("YYYYMM")) {
            TorrivelDataRow row;

            // 0 to -120 inclusive gives 121 rows: the current month followed by 120 earlier
            // months.
            for (int i = 0; i >= -120; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), p_format, 'M', i));
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), p_format, 'M', i));
                gds.addDataRow(row);
            }

            return gds;
        } else if (p_format.equals("6MONTH")) {
            TorrivelDataRow row;

            // i runs 0 to -5, giving six rows: the current month and the five before it, stored as
            // YYYYMM and shown as YYYY-MM.
            for (int i = 0; i >= -5; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), "YYYYMM", 'M', i));
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), "YYYY-MM", 'M', i));
                gds.addDataRow(row);
            }

            return gds;
        } else {
            TorrivelDataRow row;

            // Any other pattern, such as YY.MM, gives 121 rows. CALENDAR is fixed to YYYYMM, so
            // the stored value is the same whatever display pattern is chosen.
            for (int i = 0; i >= -120; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), "YYYYMM", 'M', i));
                row.addColumnValue(DateUtil.getDate(DateUtil.getDate("YYYYMMDD"), p_format, 'M', i));
                gds.addDataRow(row);
            }

            return gds;
        }      
    }

    /**
     * <p/>
     * <b>getYearInfo
     * </b>
     * </p>
     * <p/>
     * 지정된 yyyyMMdd 형식의 날짜를 기준으로 이전 15년이나 120개월에 대한 정보를 가져오는 메서드이다.
     * <br/>
     * 연도의 경우는 YYYY 패턴으로 가져오면 되고, 월의 경우 YYYYMM 이나 YY.MM 등 관련된 패턴을 넘겨주면
     * 지정된 시점부터의 정보를 가져올 수 있다.
     * <br/>
     * [CALENDAR] 키는 calendar 값이 인식될 때의 format 이고, [CALENDAR_DISPLAY] 키는 torrivel 에서
     * 디스플레이 할 때의 format 이다.
     * </p>
     *
     * @param p_format      format pattern for time
     * @param p_currentDate base date in yyyyMMdd format
     * @return calendar information
     * @throws com.selnenix.gef.core.exception.CException
     */
    public TorrivelDataSet getYearInfo(String p_format, String p_currentDate) throws CException {
        TorrivelDataSet gds = new TorrivelDataSet();
        gds.addDataColumn(new TorrivelDataColumn("CALENDAR",
                1));
        gds.addDataColumn(new TorrivelDataColumn("CALENDAR_DISPLAY",
                1));

        if (p_format.equals("YYYY")) {
            TorrivelDataRow row;

            // These are the same ranges as the single-argument overload, counted back from
            // p_currentDate instead of today.
            for (int i = 0; i >= -15; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(p_currentDate, p_format, 'Y', i));
                row.addColumnValue(DateUtil.getDate(p_currentDate, p_format, 'Y', i));
                gds.addDataRow(row);
            }

            return gds;
        } else if (p_format.equals("YYYYMM")) {
            TorrivelDataRow row;

            for (int i = 0; i >= -120; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(p_currentDate, p_format, 'M', i));
                row.addColumnValue(DateUtil.getDate(p_currentDate, p_format, 'M', i));
                gds.addDataRow(row);
            }

            return gds;
        } else {
            TorrivelDataRow row;

            // Any format other than YYYY and YYYYMM, including 6MONTH, lands here. CALENDAR is
            // always YYYYMM, and only CALENDAR_DISPLAY uses p_format.
            for (int i = 0; i >= -120; i--) {
                row = gds.newDataRow();
                row.addColumnValue(DateUtil.getDate(p_currentDate, "YYYYMM", 'M', i));
                row.addColumnValue(DateUtil.getDate(p_currentDate, p_format, 'M', i));
                gds.addDataRow(row);
            }

            return gds;
        }
    }

}
