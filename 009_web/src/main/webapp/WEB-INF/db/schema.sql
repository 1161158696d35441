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
