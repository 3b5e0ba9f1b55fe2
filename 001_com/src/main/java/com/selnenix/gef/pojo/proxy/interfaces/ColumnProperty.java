package com.selnenix.gef.pojo.proxy.interfaces;

/**
 * 
 * <b>컬럼을 의미하는 인터페이스 객체</b>
 * <li>Colunm명을 입력해준다.(자바의 Reflect에 따라 Column명은 first글자를 대문자로 시작하게 코드생성한다.)</li>
 * <li>Column Type</li>
 * <li>Column Size</li>
 * <li>Column Key(PK/FK)</li>
 */
public interface ColumnProperty
{
	/**
	 * When proxied by InvokeHandler, each set/get pair shares one stored value, keyed by the text
	 * after the prefix.
	 */
	public void setName(String name);

	public String getName();

	public void setType(String type);

	public String getType();

	public void setSize(String size);

	public String getSize();

	public void setKey(String key);

	public String getKey();

	/**
	 * @return String
	 */
	public String toString();
}
