/*
 * Plain mutable bean holding a name and an address, both null until set; ObjectProfilerTest
 * measures its size.
 */
package com.selnenix.gef.xml;

/**
 * 이름과 주소를 담는 값 객체 (VoTest, TestObjectSize)
 */
public class Vo {
	private String name;
	private String address;

	public Vo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
