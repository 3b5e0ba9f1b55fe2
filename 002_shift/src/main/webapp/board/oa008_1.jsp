<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" %>
<html>
<head><title>게시판 - 글쓰기</title></head>
<body>
<h2>글쓰기</h2>
<form name="form1" method="post" enctype="multipart/form-data" action="/JspChannelSVL?cmd=consult.shift.board.cmd.CreateBoardCMD">
<table>
<tr><td>작성자</td><td><input type="text" name="oName"></td></tr>
<tr><td>제목</td><td><input type="text" name="oSubject" size="60"></td></tr>
<tr><td>내용</td><td><textarea name="oContent" rows="10" cols="60"></textarea></td></tr>
<tr><td>게시 만료일</td><td><input type="text" name="oExpireDate" placeholder="YYYY-MM-DD"></td></tr>
<tr><td>공지</td><td><input type="checkbox" name="oFixYn" value="Y"></td></tr>
<tr><td>첨부 파일</td><td><input type="file" name="oFile"></td></tr>
</table>
<input type="submit" value="저장"> <a href="/JspChannelSVL?cmd=consult.shift.board.cmd.RetrieveBoardListCMD">목록</a>
</form>
</body>
</html>
