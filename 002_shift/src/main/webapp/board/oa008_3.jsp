<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" import="com.selnenix.gef.support.vo.DynamicValueObject" %>
<%
	// 게시글 수정 : BOARD (한 행). 새 파일이 없으면 coAttchedFileName/coFileName 의 기존 첨부를 유지한다.
	DynamicValueObject board = (DynamicValueObject) ((DynamicValueObject) request.getAttribute("BOARD")).get(0);
%>
<html>
<head><title>게시판 - 수정</title></head>
<body>
<h2>수정</h2>
<form name="form1" method="post" enctype="multipart/form-data" action="/JspChannelSVL?cmd=consult.shift.board.cmd.UpdateBoardCMD">
<input type="hidden" name="seq" value="<%= board.get("SEQ") %>">
<input type="hidden" name="coAttchedFileName" value="<%= board.get("UP_FILE") %>">
<input type="hidden" name="coFileName" value="<%= board.get("ORG_FILE") %>">
<table>
<tr><td>작성자</td><td><input type="text" name="oName" value="<%= board.get("NAME") %>"></td></tr>
<tr><td>제목</td><td><input type="text" name="oSubject" size="60" value="<%= board.get("SUBJECT").replace("\"", "&quot;") %>"></td></tr>
<tr><td>내용</td><td><textarea name="oContent" rows="10" cols="60"><%= board.get("CONTENT") %></textarea></td></tr>
<tr><td>게시 만료일</td><td><input type="text" name="oExpireDate" value="<%= board.get("EXPIRE_DATE") %>"></td></tr>
<tr><td>공지</td><td><input type="checkbox" name="oFixYn" value="Y" <%= board.get("FIX_YN").equals("Y") ? "checked" : "" %>></td></tr>
<tr><td>첨부 파일</td><td><%= board.get("ORG_FILE") %> <input type="file" name="oFile"></td></tr>
</table>
<input type="submit" value="저장"> <a href="/JspChannelSVL?cmd=consult.shift.board.cmd.RetrieveBoardListCMD">목록</a>
</form>
</body>
</html>
