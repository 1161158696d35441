-- Tables and views that the platform's SQL names (H2 in Oracle mode).

-- Sequences of the connected user, as Oracle's all_sequences (read by Sequence)
create view all_sequences as
  select sequence_name, user() as sequence_owner from information_schema.sequences;

-- Code lists (hapConfig.xml <code>, read by CodeBS.selectCode)
create table aa10 (
  aaa100 varchar2(20) not null,
  aaa102 varchar2(20) not null,
  aaa103 varchar2(100),
  primary key (aaa100, aaa102)
);
insert into aa10 values ('AAC004', '1', '男');
insert into aa10 values ('AAC004', '2', '女');
insert into aa10 values ('AAC004', '9', '未说明的性别');
insert into aa10 values ('AAC005', '01', '汉族');
insert into aa10 values ('AAC005', '02', '蒙古族');
insert into aa10 values ('AAC005', '03', '回族');

-- Web service action logs (HapLogServiceDbImpl)
create sequence SEQ_LOG_ID;
create table HAP_LOG_HEAD (
  ID number(19) primary key,
  ACTION_ID varchar2(100),
  PARAM_XML_DATA clob,
  START_TIME timestamp,
  IP varchar2(50),
  SERVER_NAME varchar2(100)
);
create table HAP_LOG (
  ID number(19) primary key,
  ACTION_ID varchar2(100),
  EXECUTE_ID varchar2(100),
  PRARM_DATA varchar2(4000),
  PRARM_DATA_LENGTH number(10),
  RETURN_DATA varchar2(4000),
  RETURN_DATA_LENGTH number(10),
  USED_TIME number(19),
  START_TIME timestamp,
  END_TIME timestamp,
  ERROR number(1),
  IP varchar2(50),
  PARAM_XML_DATA clob,
  SESSION_DATA varchar2(200),
  SERVER_NAME varchar2(100)
);
create table HAP_LOG_DETAIL (
  EXECUTE_ID varchar2(100),
  USED_TIME number(19),
  SQL varchar2(4000),
  RS_SIZE number(10),
  OPEND number(1),
  START_TIME timestamp,
  OP_TYPE varchar2(50)
);

-- Generated Excel reports (ExcelTemplateJob, ExcelTemplateBSImpl); id from sequence SYSREPORT_SEQ
create table sysreport (
  id varchar2(20) primary key,
  rtype varchar2(20),
  rkey varchar2(100),
  params varchar2(2000),
  rfile blob,
  centercode varchar2(20),
  userid varchar2(20),
  expiration timestamp,
  createtime timestamp
);

-- Divisions (ExcelTemplateCronHandler_Division: one report job per 3-character code)
create table aab50 (
  aab034 varchar2(20) primary key,
  aab035 varchar2(100)
);
insert into aab50 values ('101', '东城区');
insert into aab50 values ('102', '西城区');
insert into aab50 values ('10201', '西城区德胜街道');
