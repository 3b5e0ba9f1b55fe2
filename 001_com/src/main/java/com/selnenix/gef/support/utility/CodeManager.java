/*
 * Keeps one shared, in-memory map from each CODE_GUBUN value to its list of code and name pairs,
 * which is filled from the database through CodeUtil. getInstance creates the single instance, and
 * its constructor runs load. load reads all rows in one query, closes the connection and splits
 * the rows into groups stored with setCodeList. getCodeList serves lookups, and reload repeats the
 * load into the same map.
 */
package com.selnenix.gef.support.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.vo.CodeVO;
import com.selnenix.gef.support.vo.DynamicValueObject;

import java.util.HashMap;

public class CodeManager extends AbstractMediator {

    private static CodeManager cm = null;

    private Configuration conf = null;

    /**
     * The key is the CODE_GUBUN string and the value is a CodeVO list; reload adds or replaces
     * entries but never removes a group the query no longer returns.
     */
    private HashMap codeList = null;

    public void setCodeList(String key, CodeVO voList) {
        codeList.put(key, voList);
    }

    /**
     * An unknown key yields a new empty CodeVO that is not stored, so each miss returns a separate
     * object.
     */
    public CodeVO getCodeList(String key) {
        if (codeList.containsKey(key)) {
            return (CodeVO) codeList.get(key);
        } else {
            return new CodeVO();
        }
    }

    private CodeManager() throws CException {
        this.conf = Configuration.getInstance();
        this.codeList = new HashMap();

        // The constructor runs only from getInstance while cm is still null, so the first creation
        // loads the codes.
        if (cm == null) {
            this.load();
        }
    }

    public void load() throws CException {
        DynamicValueObject codeList = null;

        try {
            CodeUtil ut = new CodeUtil(this.getConnection(this.conf.get("framework.dbms.default.pool")));

            codeList = ut.getCodeList();
        } catch (CException ce) {
            throw ce;
        } finally {
            // The connection is closed even when the query throws, and the rethrown CException
            // leaves the map unchanged.
            this.close();
        }

        CodeVO voList = null;

        String ls_CurrCodeGubun = null;

        // Rows are grouped by CODE_GUBUN; each group is stored once its last row has been read
        for (int i = 0; i < codeList.size(); i++) {
            DynamicValueObject vo = (DynamicValueObject) codeList.get(i);

            CodeVO code = new CodeVO();
            
            if (voList == null) {
                voList = new CodeVO(true);
            }

            if (ls_CurrCodeGubun == null) {
                ls_CurrCodeGubun = vo.get("CODE_GUBUN");
            }

            // With rows A, A, B, the key changes at i = 2, so group A with two codes is stored and
            // a new list starts for B, which the last-row check below stores; an empty result
            // stores nothing.
            if (!ls_CurrCodeGubun.equals(vo.get("CODE_GUBUN"))) {
                this.setCodeList(ls_CurrCodeGubun, voList);
                voList = new CodeVO(true);
            }

            code.setCode(vo.get("CODE"));

            code.setCodeName(vo.get("CODE_NAME"));

            ls_CurrCodeGubun = vo.get("CODE_GUBUN");

            voList.set(code);

            if (i == (codeList.size() - 1)) {
                this.setCodeList(ls_CurrCodeGubun, voList);
                System.out.println(new StringBuffer("CODE_GUBUN : ").append(vo.get("CODE_GUBUN")).append("     SIZE : ").append(voList.size()).toString());
            }
        }
    }

    /**
     * <p/>
     * <b>getInstance
     * </b>
     * </p>
     * <p/>
     * 싱글톤 객체를 반환한다. 이 메서드가 처음 호출된 경우에는 load() 를 수행한다.
     * </p>
     *
     * @return singleton CodeManager instance
     * @throws com.selnenix.gef.core.exception.CException
     */
    public synchronized static CodeManager getInstance() throws CException {
        if (cm == null) {
            cm = new CodeManager();
        }

        return cm;
    }

    /**
     * <p/>
     * <b>reload
     * </b>
     * </p>
     * <p/>
     * 코드 목록을 다시 로드한다.
     * </p>
     *
     * @throws com.selnenix.gef.core.exception.CException
     */
    public void reload() throws CException {
        this.load();
    }
}
