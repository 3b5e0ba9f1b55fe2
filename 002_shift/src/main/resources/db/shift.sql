-- Schema and seed data of the consulting-shift application, for H2 1.4.200 in MODE=Oracle (the
-- stand-in for Oracle). It runs on every new connection (INIT in the JDBC URL of framework.conf):
-- each table and its seed rows are made only when the table does not exist yet.

CREATE TABLE IF NOT EXISTS TB_USER (
	TECH_ID   VARCHAR2(20) PRIMARY KEY,
	TECH_USER VARCHAR2(50),
	PASSWORD  VARCHAR2(50)
) AS SELECT * FROM (VALUES
	('tech01', '홍길동', 'pass01'),
	('tech02', '김철수', 'pass02'));

CREATE TABLE IF NOT EXISTS TB_MENU (
	MENU_ID       VARCHAR2(10) PRIMARY KEY,
	MENU_NAME     VARCHAR2(50),
	MENU_URL      VARCHAR2(100),
	UPPER_MENU_ID VARCHAR2(10),
	SORT_SEQ      NUMBER(3)
) AS SELECT * FROM (VALUES
	('M100', '보고서', '', '', 1),
	('M110', '일일보고', 'report/day', 'M100', 2),
	('M120', '주간보고', 'report/week', 'M100', 3),
	('M200', '게시판', 'board', '', 4));

CREATE TABLE IF NOT EXISTS TB_PROJECT (
	PROJECT_NO   VARCHAR2(10) PRIMARY KEY,
	PROJECT_NAME VARCHAR2(100)
) AS SELECT * FROM (VALUES
	('P001', 'A사 ERP 유지보수'),
	('P002', 'B사 그룹웨어 구축'));

-- Codes of the pick lists (CODE_GROUP) and the common codes of CodeManager (CODE_GUBUN).
CREATE TABLE IF NOT EXISTS TB_CODE (
	CODE_GROUP VARCHAR2(10),
	CODE       VARCHAR2(10),
	CODE_NAME  VARCHAR2(50),
	SORT_SEQ   NUMBER(3),
	PRIMARY KEY (CODE_GROUP, CODE)
) AS SELECT * FROM (VALUES
	('REQ_TYPE', '01', '장애', 1),
	('REQ_TYPE', '02', '문의', 2),
	('REQ_TYPE', '03', '요청', 3),
	('JOB_TYPE', '01', '원격', 1),
	('JOB_TYPE', '02', '방문', 2));

CREATE TABLE IF NOT EXISTS TB_BOARD (
	SEQ         NUMBER(10) PRIMARY KEY,
	REF         NUMBER(10),
	STEP        NUMBER(5),
	LEV         NUMBER(5),
	NAME        VARCHAR2(50),
	SUBJECT     VARCHAR2(200),
	CONTENT     VARCHAR2(4000),
	PSEQ        NUMBER(10),
	UP_FILE     VARCHAR2(300),
	ORG_FILE    VARCHAR2(300),
	EXPIRE_DATE VARCHAR2(10),
	FIX_YN      CHAR(1),
	HIT         NUMBER(10),
	LOGTIME     VARCHAR2(10)
) AS SELECT * FROM (VALUES
	(1, 1, 1, 1, '관리자', '게시판을 시작합니다', '상담 교대 게시판입니다.', 0, '', '', '', 'Y', 0, '2026-12-01'),
	(2, 2, 1, 1, '홍길동', '12월 교대 일정', '12월 교대 일정을 공유합니다.', 0, '', '', '', 'N', 0, '2026-12-02'),
	(3, 3, 1, 1, '김철수', 'A사 장애 처리 결과', '원격으로 처리했습니다.', 0, '', '', '', 'N', 0, '2026-12-03'),
	(4, 4, 1, 1, '홍길동', 'B사 방문 일정', '다음 주 화요일 방문합니다.', 0, '', '', '', 'N', 0, '2026-12-04'),
	(5, 5, 1, 1, '김철수', '주간보고 작성 안내', '금요일까지 작성해 주세요.', 0, '', '', '', 'N', 0, '2026-12-05'),
	(6, 6, 1, 1, '홍길동', '야간 대기 순번', '순번표를 확인하세요.', 0, '', '', '', 'N', 0, '2026-12-06'),
	(7, 7, 1, 1, '김철수', '원격 접속 방법', 'VPN 접속 후 진행합니다.', 0, '', '', '', 'N', 0, '2026-12-07'),
	(8, 8, 1, 1, '홍길동', '교육 일정', '신규 교육 일정입니다.', 0, '', '', '', 'N', 0, '2026-12-08'),
	(9, 9, 1, 1, '김철수', '장비 점검', '분기 점검 결과입니다.', 0, '', '', '', 'N', 0, '2026-12-09'),
	(10, 10, 1, 1, '홍길동', '연말 휴무 안내', '휴무 일정을 확인하세요.', 0, '', '', '', 'N', 0, '2026-12-10'),
	(11, 11, 1, 1, '김철수', 'Release notes', 'Version 2 released.', 0, '', '', '', 'N', 0, '2026-12-11'),
	(12, 12, 1, 1, '홍길동', '회의록', '주간 회의록입니다.', 0, '', '', '', 'N', 0, '2026-12-12'));
CREATE SEQUENCE IF NOT EXISTS SQ_BOARD START WITH 13;

CREATE TABLE IF NOT EXISTS TB_DAY_REPORT (
	UNIQUE_SEQ   NUMBER(10) PRIMARY KEY,
	PROJECT_NO   VARCHAR2(10),
	TECH_ID      VARCHAR2(20),
	WORK_DATE    VARCHAR2(8),
	SEQ          VARCHAR2(5),
	REQ_DATE     VARCHAR2(8),
	REQ_TYPE     VARCHAR2(10),
	JOB_TYPE     VARCHAR2(10),
	START_TIME   VARCHAR2(4),
	END_TIME     VARCHAR2(4),
	USE_TIME     VARCHAR2(5),
	END_USER     VARCHAR2(100),
	SYS_NAME     VARCHAR2(100),
	REQ_USER     VARCHAR2(50),
	REQ_PHONE    VARCHAR2(20),
	REQ_EMAIL    VARCHAR2(100),
	REQ_DATA     VARCHAR2(4000),
	RES_DATA     VARCHAR2(4000),
	CHECK_DATA   VARCHAR2(4000),
	ATTACH_FILE  VARCHAR2(300),
	UPLOAD_FILE  VARCHAR2(300),
	TECH_COMMENT VARCHAR2(1000),
	PART_COMMENT VARCHAR2(1000),
	MNG_COMMENT  VARCHAR2(1000),
	REG_DATE     VARCHAR2(14)
) AS SELECT * FROM (VALUES
	(1, 'P001', 'tech01', '20261201', '1', '20261201', '01', '01', '0900', '1030', '1.5', 'A사 재무팀', 'ERP', '이영희', '02-123-4567', 'lee@a.example', '전표 조회 오류', '인덱스 재생성', '정상 조회 확인', '', '', '', '', '', '20261201103000'),
	(2, 'P002', 'tech01', '20261202', '1', '20261202', '02', '02', '1400', '1600', '2', 'B사 총무팀', '그룹웨어', '박민수', '02-765-4321', 'park@b.example', '결재선 설정 문의', '설정 방법 안내', '', '', '', '', '', '', '20261202160000'),
	(3, 'P001', 'tech02', '20261202', '1', '20261202', '03', '01', '1000', '1100', '1', 'A사 인사팀', 'ERP', '최수진', '02-111-2222', 'choi@a.example', '권한 추가 요청', '권한 부여', '', '', '', '', '', '', '20261202110000'));
CREATE SEQUENCE IF NOT EXISTS SQ_DAY_REPORT START WITH 4;

CREATE TABLE IF NOT EXISTS TB_WEEK_REPORT (
	UNIQUE_SEQ   NUMBER(10) PRIMARY KEY,
	PROJECT_NO   VARCHAR2(10),
	TECH_ID      VARCHAR2(20),
	WORK_MONTH   VARCHAR2(6),
	WORK_WEEK    VARCHAR2(2),
	SEQ          VARCHAR2(5),
	REQ_DATE     VARCHAR2(8),
	REQ_TYPE     VARCHAR2(10),
	JOB_TYPE     VARCHAR2(10),
	END_USER     VARCHAR2(100),
	SYS_NAME     VARCHAR2(100),
	REQ_DATA     VARCHAR2(4000),
	RES_DATA     VARCHAR2(4000),
	CHECK_DATA   VARCHAR2(4000),
	ATTACH_FILE  VARCHAR2(300),
	UPLOAD_FILE  VARCHAR2(300),
	TECH_COMMENT VARCHAR2(1000),
	PART_COMMENT VARCHAR2(1000),
	MNG_COMMENT  VARCHAR2(1000),
	REG_DATE     VARCHAR2(14)
) AS SELECT * FROM (VALUES
	(1, 'P001', 'tech01', '202612', '1', '1', '20261201', '01', '01', 'A사 재무팀', 'ERP', '전표 조회 오류', '인덱스 재생성', '정상 조회 확인', '', '', '', '', '', '20261204180000'));
CREATE SEQUENCE IF NOT EXISTS SQ_WEEK_REPORT START WITH 2;
