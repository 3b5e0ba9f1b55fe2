package com.selnenix.gef.support.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 입력한 코드값을 보관하는  클래스 
 */
public class CodeVO{
	private String code = null;
	private String codeName = null;
	private List list = null;

	/***
	 * 생성자
	 */
	public CodeVO(){
	}
   /***
    * 생성자
    * @param p_bool if p_bool is true then ArrayList is generated
    */
	public CodeVO(boolean p_bool){
		if(p_bool == true){
			list = new ArrayList();
		}
	}
	/***
	 * 객체를 리스트에 추가한다
	 * @param object
	 */
	public void set(Object object){
		list.add(object);
	}
	/**
	 * 리스트의 객체를 되돌린다
	 * @param index 데이터 인덱스
	 * @return 인덱스 결과를 되돌려 준다
	 */
	public Object get(int index){
		if(index < 0 || index >= list.size()){
			String errMsg = "";
			if(index < 0)
				errMsg = "인덱스가 잘못지정되었습니다! \n인덱스는 0보다 커야 합니다.";
			if(index >= list.size())
				errMsg = new StringBuffer("인덱스가 잘못지정되었습니다! \n인덱스는 [").append(list.size()).append("] 보다 작아야합니다.").toString();
			throw new IndexOutOfBoundsException(errMsg);
		}

		return list.get(index);
	}
	/**
	 * 리스트의 크기
	 * @return  리스트 크기, 리스트가 없으면 0
	 */
	public int size(){
		int result = 0;
		try{
			result =  list.size();
		}catch (Exception e){
			result =  0;
		}
		return result;
	}
	/**
	 * 코드값을 가져온다
	 * @return
	 */
	public String getCode(){
		return code;
	}
	/**
	 * 코드이름을 가져온다
	 * @return
	 */
	public String getCodeName(){
		return codeName;
	}
	/**
	 * 코드값을 설정한다
	 * @param string
	 */
	public void setCode(String string){
		code = string;
	}
	/**
	 * 코드이름 설정한다
	 * @param string
	 */
	public void setCodeName(String string){
		codeName = string;
	}
}
