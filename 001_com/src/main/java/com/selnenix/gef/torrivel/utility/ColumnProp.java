package com.selnenix.gef.torrivel.utility;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.vo.ColumnVO;

import java.util.HashMap;

/**
 * Data Set의 Column Property를 설정해주는 Module <br>
 *
 */
 
public class ColumnProp {


	private HashMap colProp = null;
	public static int COLUMN_TYPE_INTEGER	= 2;
	public static int COLUMN_TYPE_DECIMAL	= 4;
	public static int COLUMN_TYPE_FLOAT	= 4;
	public static int COLUMN_TYPE_STRING	= 1;
	public static int COLUMN_TYPE_URL	= 10; 

	/**
	 * CONSTRAINT_TB_KEY 키 제약 조건
	 */
	public static int CONSTRAINT_TB_KEY 	= 0x03;

	/**
	 * CONSTRAINT_NOTNULL not null 체크만..
	 */
	public static int CONSTRAINT_TB_NOTNULL	= 0x01;

	/**
	 * CONSTRAINT_NORMAL 정상적인 제약 조건(Integer 0 이상, String not null..)
	 */
	public static int CONSTRAINT_TB_NORMAL 	= 0x00;

	/**
	 * <p> 생성자
	 */
	public ColumnProp() {
		colProp = new HashMap();
	}


	/**
	 * <p> 칼럼 프로퍼티 값을 설정한다.
	 * @param String columnName : 칼럼명
	 * @param int columnType : 칼럼타입
	 * @param double columnSize : 컬럼사이즈
	 * @param int constraint : 제약조건
	 * @exception CException : 지원하지 않는 칼럼타입인 경우
	 */
	public void add(String columnName , int columnType , double columnSize,int constraint) throws CException{
		switch(columnType){
			case 2:
			case 1:
			case 4:
			case 10: {
				
				ColumnVO vo = new ColumnVO();

				vo.setColumnType(columnType);
				vo.setColumnConstraint(constraint);
				vo.setColumnSize(columnSize);

				colProp.put(columnName,vo);
				return;
			}
		
			default : throw new CException("[컬럼 타입]은 [COLUMN_TYPE_INTEGER, COLUMN_TYPE_DECIMAL, COLUMN_TYPE_FLOAT, COLUMN_TYPE_STRING, COLUMN_TYPE_URL]만 사용 하실 수 있습니다.");
		}
		
		
	}

	/**
	 * <p> Key값으로 ColumnVO객체를 리턴
	 * @param String columnName : keyName
	 * @return ColumnVO : colProp.get(column), 없으면 null
	 * @exception CException
	 */	
	public ColumnVO get(String columnName)  throws CException{
		
		if(colProp.containsKey(columnName)){
			return (ColumnVO)colProp.get(columnName);
		}else{
			return null;
		}

	}


	/**
	 * <p> Key값의 존재 여부를 리턴
	 * @param String columnName : keyName
	 * @return boolean : colProp.containsKey(column)
	 * @exception CException  
	 */	
	public boolean containsKey(String columnName)  throws CException{
		return colProp.containsKey(columnName);		
	}

}
