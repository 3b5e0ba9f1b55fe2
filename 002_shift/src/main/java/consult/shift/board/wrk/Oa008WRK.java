/*
 * Runs the board operations (list, create, view, update, reply and delete) by opening a connection
 * from "jdbc/oracleDS", wrapping it in an Oa008DAO and releasing it through close() in a finally
 * block. All input comes from the CBox filled by the caller. The writing methods ask for the
 * connection with the false flag. They commit after their DAO calls, roll back on CException, and
 * then return a fresh list queried with oSrchKey and oSrchField. The two reading methods use the
 * one-argument getConnection and call neither commit nor rollback.
 */
package consult.shift.board.wrk;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.DynamicValueObject;

import consult.shift.board.dao.Oa008DAO;

public class Oa008WRK extends AbstractMediator{
	
	/**
     * 조회
     * @param box
     * @throws CException
     */	
	public DynamicValueObject retrieveBoardList(CBox box) throws CException {

		Oa008DAO dao = null;			
		try{
			
			dao = new Oa008DAO(getConnection("jdbc/oracleDS"));

			String ls_SrchKey = null;
			String ls_SrchField = null;
			
			// When coFromLink is "Y", the search key and field come from the co-prefixed entries;
			// for any other value they come from the o-prefixed ones. Either pair goes to the list
			// query together with the whole box.
			if(box.get("coFromLink").equals("Y")){
				ls_SrchKey   = box.get("coSrchKey");
				ls_SrchField = box.get("coSrchField");
			}else{
				ls_SrchKey   = box.get("oSrchKey");
				ls_SrchField = box.get("oSrchField");
			}
			
			DynamicValueObject dvo = dao.retrieveBoardList(ls_SrchKey, ls_SrchField, box);
			
			return dvo;
			
		}catch(CException ce){
			throw ce;			
		}finally{
			close();
		}		
	}	
	
	/**
     * 입력
     * @param box
     */	
	public DynamicValueObject createBoard(CBox box) throws CException {

		Oa008DAO dao = null;		
	
		try{
			
			// The false flag matches every method here that later calls commit and rollback
			// itself.
			dao = new Oa008DAO(getConnection("jdbc/oracleDS", false));
			
			//1. 시퀀스 가져오기
			String ls_Seq = dao.retrieveBoardSeq();
			// A new top-level post is stored with step "1", level "1" and parent "0". The fix flag
			// follows the same rule in every writing method: an empty oFixYn becomes "N", and any
			// other value, even "N", becomes "Y".
			String ls_Ref = dao.retrieveBoardRef();
			
			//2. 심버 입력
			dao.createBoard(ls_Seq, ls_Ref, "1", "1", box.get("oName"), box.get("oSubject"), box.get("oContent"), "0", box.get("ATTACHED_SERVER_FILE_FULLPATH"),
					box.get("ATTACHED_ORIGINAL_FILE"), box.get("oExpireDate"), box.get("oFixYn").equals("")?"N":"Y");
			
			// The commit comes before the list query. If that query throws, the catch block still
			// runs rollback, but only after the insert is already committed.
			commit();
			
			return dao.retrieveBoardList(box.get("oSrchKey"), box.get("oSrchField"), box);
			
		}catch(CException ce){
			rollback();
			throw ce;
		}finally{
			close();
		}		
	}	
	
	/**
     * 상세보기
     * @param box
     */	
	public DynamicValueObject retrieveBoard(CBox box) throws CException {

		Oa008DAO dao = null;		
		
		try{

			// The hit-count update and the read are both keyed by seq, and the update runs first.
			dao = new Oa008DAO(getConnection("jdbc/oracleDS"));
			
			//1. 조회수 증적
			dao.updateBoardHit(box.get("seq"));
			
			//2. 심버 조회
			DynamicValueObject dvo = dao.retrieveBoard(box.get("seq"));
			
			return dvo;
			
		}catch(CException ce){
			throw ce;
		}finally{
			close();
		}		
	}
	
	/**
     * 수정
     * @param box
     */	
	public DynamicValueObject updateBoardProc(CBox box) throws CException {

		Oa008DAO dao = null;				
		
		try{
			
			dao = new Oa008DAO(getConnection("jdbc/oracleDS", false));
			
			// A non-empty ATTACHED_UPLOAD_FILE sends the newly uploaded server path and original
			// name. Otherwise the coAttchedFileName and coFileName values fill those same two
			// positions.
			if(!box.get("ATTACHED_UPLOAD_FILE").equals("")){
				dao.updateBoardProc(box.get("seq"), box.get("oName"), box.get("oSubject"), box.get("oContent"), box.get("ATTACHED_SERVER_FILE_FULLPATH"), box.get("ATTACHED_ORIGINAL_FILE"), box.get("oExpireDate"), box.get("oFixYn").equals("")?"N":"Y");				
			}else{
				dao.updateBoardProc(box.get("seq"), box.get("oName"), box.get("oSubject"), box.get("oContent"), box.get("coAttchedFileName"), box.get("coFileName"), box.get("oExpireDate"), box.get("oFixYn").equals("")?"N":"Y");
			}
			
			
			commit();
			
			return dao.retrieveBoardList(box.get("oSrchKey"), box.get("oSrchField"), box);
			
		}catch(CException ce){
			rollback();
			throw ce;
		}finally{
			close();
		}	
	}
	
	/**
     * 답변
     * @param box
     */	
	public DynamicValueObject replyBoardProc(CBox box) throws CException {

		Oa008DAO dao = null;				
				
		try{
			
			// A reply first calls updateBoardStep with the parent's ref and step, then inserts in
			// the same transaction. The insert uses a fresh seq, the parent's ref and p_STEP
			// unchanged, level p_LEV+1 and p_SEQ as parent. For example, p_LEV 2 gives a reply
			// stored at level "3".
			dao = new Oa008DAO(getConnection("jdbc/oracleDS", false));
						
			//1. 시퀀스 가져오기
			String ls_Seq = dao.retrieveBoardSeq();						
			
			//2. 1.step 증가
			dao.updateBoardStep(box.get("p_REF"),box.get("p_STEP"));
			
			//3. 심버 답변입력
			dao.createBoard(ls_Seq, box.get("p_REF"), box.get("p_STEP"), String.valueOf(box.getInt("p_LEV")+1), box.get("oName"), box.get("oSubject"), box.get("oContent"), 
					box.get("p_SEQ"), box.get("ATTACHED_SERVER_FILE_FULLPATH"), box.get("ATTACHED_ORIGINAL_FILE"), box.get("oExpireDate"), box.get("oFixYn").equals("")?"N":"Y");
			
			commit();
			
			return dao.retrieveBoardList(box.get("oSrchKey"),  box.get("oSrchField"), box);		
			
		}catch(CException ce){
			rollback();
			throw ce;
		}finally{
			close();
		}	
	}
	
	/**
     * 삭제
     * @param box
     */	
	public DynamicValueObject deleteBoard(CBox box) throws CException{
		
		Oa008DAO dao = null;				
				
		try{
			// The delete is keyed only by seq and is committed before the refreshed list is read.
			dao = new Oa008DAO(getConnection("jdbc/oracleDS", false));
			
			dao.deleteBoard(box.get("seq"));
			
			commit();
			
			return dao.retrieveBoardList(box.get("oSrchKey"),  box.get("oSrchField"), box);
			
		}catch(CException ce){
			rollback();
			throw ce;
		}finally{
			close();
		}
	}
}
