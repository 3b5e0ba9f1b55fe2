package consult.shift.board.dao;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.utility.SqlUtils;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.DynamicValueObject;

import java.sql.Connection;

/**
 *  게시판 DAO
 */
public class Oa008DAO extends AbstractMeDAO {
	
	/**
	 * 생성자
	 * @param p_conn
	 * @throws CException
	 */
	public Oa008DAO(Connection p_conn)
		throws CException {
		super(p_conn);
	}
	
	
	/**
	 * 게시판 List를 반환함
	 * @param p_SrchKey   검색필트명
	 * @param p_SrchField 검색키값
	 * @param p_box
	 * @return
	 * @throws CException
	 */
	public DynamicValueObject retrieveBoardList(String p_SrchKey, 
	                                            String p_SrchField,
                                    			CBox p_box)
				throws CException {
		String sql = SqlUtils.getSQL("consult", "RETRIEVE_BOARD_LIST");
		StringBuffer sb_SrchKey = new StringBuffer();
		
		if (p_SrchKey.equals("subject") && !p_SrchField.equals("")){
		  sb_SrchKey.append(" WHERE\tSUBJECT LIKE '%").append(escapeQuote(p_SrchField)).append("%' \n ");
		} else if(p_SrchKey.equals("content") && !p_SrchField.equals("")){  
		  sb_SrchKey.append(" WHERE\tCONTENT LIKE '%").append(escapeQuote(p_SrchField)).append("%' \n ");
		} else if(p_SrchKey.equals("logTime") && !p_SrchField.equals("")){  
		  sb_SrchKey.append(" WHERE\tLOGTIME = '").append(escapeQuote(p_SrchField)).append("' \n ");
		}
		
		Object[] sqlBind = { 
			sb_SrchKey.toString()	
		};
		
		sql = SqlUtils.replaceQuery(sql, sqlBind);

		Object[] bind = { };
		
		DynamicValueObject dvo = new DynamicValueObject();
		dvo = (DynamicValueObject) selectPageProcess(sql, bind, p_box, dvo);

		return dvo;
	}
	
	
	/**
	 * SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이스케이프함
	 * @param p_value
	 * @return
	 */
	private static String escapeQuote(String p_value) {
		return p_value.replaceAll("'", "''");
	}
	
	
	/**
	 * 시퀀스 생성 
	 * @return
	 * @throws CException
	 */
	public String retrieveBoardSeq()
		throws CException {
		String sql = SqlUtils.getSQL("consult", "RETRIEVE_BOARD_SEQ");

		Object[] bind = { };
		
		System.out.println(sql);
		
		DynamicValueObject dvoList = selectProcessDvo(sql, bind);
		
		DynamicValueObject dvo = (DynamicValueObject) dvoList.get(0);
		
		return dvo.get("SEQ");
	}
	
	
	/**
	 * 새글의 root seq가 반환 됨
	 * @return
	 * @throws CException
	 */
	public String retrieveBoardRef() 
		throws CException {
		String sql = SqlUtils.getSQL("consult", "RETRIEVE_BOARD_REF");
		
		Object[] bind = { };
		
		DynamicValueObject dvoList = selectProcessDvo(sql, bind);
		
		if (dvoList.size() == 0) return "1";
		DynamicValueObject dvo = (DynamicValueObject) dvoList.get(0);
		
		return dvo.get("REF");
	}
	
	
	/**
	 * step을 증가 시킴
	 * @param p_ref
	 * @param p_step
	 * @throws CException
	 */
	public void updateBoardStep(String p_ref
			                    ,String p_step)
							    throws CException {
		String sql = SqlUtils.getSQL("consult", "UPDATE_BOARD_STEP");
		
		Object[] bind = { 
			p_ref
			, p_step
		};
		
		// 스레드의 첫 답변이면 밀려날 글이 없어 0건이 정상이므로, 0건을 오류로 보는 updateProcess 대신 건수를 검사하지 않는 deleteProcess 로 실행한다.
		deleteProcess(sql, bind);
	}
	
	
	/**
	 * board에 글을 생성함
	 * @param p_Seq
	 * @param p_Ref
	 * @param p_Step
	 * @param p_Lev
	 * @param p_Name
	 * @param p_Subject
	 * @param p_Content
	 * @param p_Pseq
	 * @param p_Up_FILE
	 * @param p_Org_FILE
	 * @param p_ExpireDate
	 * @param p_FixYn
	 * @throws CException
	 */
	public void createBoard(String p_Seq
            				,String p_Ref
            				,String p_Step
            				,String p_Lev
			                ,String p_Name
			                ,String p_Subject
			                ,String p_Content
			                ,String p_Pseq
			                ,String p_Up_FILE
			                ,String p_Org_FILE
			                ,String p_ExpireDate
			                ,String p_FixYn)
			                throws CException {
		String sql = SqlUtils.getSQL("consult", "CREATE_BOARD");
		
		Object[] bind = { 
			  p_Seq
        	, p_Ref
			, p_Step
			, p_Lev
			, p_Name
			, p_Subject
			, p_Content
			, p_Pseq
			, p_Up_FILE
			, p_Org_FILE
			, p_ExpireDate
			, p_FixYn
		};
		
		insertProcess(sql, bind);
	}
	
	
	/**
	 * 히트수 증가함
	 * @param p_Seq
	 * @throws CException
	 */
	public void updateBoardHit(String p_Seq)
			throws CException {
		String sql = SqlUtils.getSQL("consult", "UPDATE_BOARD_HIT");
		
		Object[] bind = { 
			p_Seq
		};
		updateProcess(sql, bind);
	}
	
	
	/**
	 * 보드의 상세값을 가져옴
	 * @param p_Seq
	 * @return
	 * @throws CException
	 */
	public DynamicValueObject retrieveBoard(String p_Seq)
		throws CException {
		String sql = SqlUtils.getSQL("consult", "RETRIEVE_BOARD");
		
		Object[] bind = { 
			p_Seq
		};
		
		return selectProcessDvo(sql, bind);
	}
	
	
	/**
	 * 글을 수정함
	 * @param p_seq
	 * @param p_Name
	 * @param p_Subject
	 * @param p_Content
	 * @param p_Up_FILE
	 * @param p_Org_FILE
	 * @param p_ExpireDate
	 * @param p_FixYn
	 * @throws CException
	 */
	public void updateBoardProc(String p_seq
            					,String p_Name
            					,String p_Subject
            					,String p_Content
			                    ,String p_Up_FILE
			                    ,String p_Org_FILE
			                    ,String p_ExpireDate
			                    ,String p_FixYn)
			                    throws CException {
		String sql = SqlUtils.getSQL("consult", "UPDATE_BOARD_PROC");
		
		Object[] bind = { 
			  p_Name
			, p_Subject
			, p_Content
			, p_Up_FILE
			, p_Org_FILE
			, p_ExpireDate
			, p_FixYn
			, p_seq
		};
		
		updateProcess(sql, bind);
	}
	
	
	/**
	 * 글을 삭제함
	 * @param p_seq
	 * @throws CException
	 */
	public void deleteBoard(String p_seq)
		throws CException {
		String sql = SqlUtils.getSQL("consult", "DELETE_BOARD");
		
		Object[] bind = { 
			p_seq
		};
		
		deleteProcess(sql, bind);
	}
	
}
