<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" import="com.selnenix.gef.support.vo.DynamicValueObject" %>
<%
	// 답변 쓰기 : BOARD (원글). 답변은 원글 바로 다음 STEP 에 들어간다.
	DynamicValueObject board = (DynamicValueObject) ((DynamicValueObject) request.getAttribute("BOARD")).get(0);
%>
<html>
<head><title>게시판 - 답변</title></head>
<body>
<h2>답변</h2>
<form name="form1" method="post" enctype="multipart/form-data" action="/JspChannelSVL?cmd=consult.shift.board.cmd.CreateReplyBoardCMD">
<input type="hidden" name="p_REF" value="<%= board.get("REF") %>">
<input type="hidden" name="p_STEP" value="<%= board.getInt("STEP") + 1 %>">
<input type="hidden" name="p_LEV" value="<%= board.get("LEV") %>">
<input type="hidden" name="p_SEQ" value="<%= board.get("SEQ") %>">
<table>
<tr><td>작성자</td><td><input type="text" name="oName"></td></tr>
<tr><td>제목</td><td><input type="text" name="oSubject" size="60" value="RE: <%= board.get("SUBJECT").replace("\"", "&quot;") %>"></td></tr>
<tr><td>내용</td><td><textarea name="oContent" rows="10" cols="60"></textarea></td></tr>
<tr><td>게시 만료일</td><td><input type="text" name="oExpireDate" placeholder="YYYY-MM-DD"></td></tr>
<tr><td>공지</td><td><input type="checkbox" name="oFixYn" value="Y"></td></tr>
<tr><td>첨부 파일</td><td><input type="file" name="oFile"></td></tr>
</table>
<input type="submit" value="저장"> <a href="/JspChannelSVL?cmd=consult.shift.board.cmd.RetrieveBoardListCMD">목록</a>
</form>
</body>
</html>
