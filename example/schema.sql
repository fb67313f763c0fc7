-- Schema and data of the example application (PostgreSQL, standing in for Oracle).
SET client_min_messages = warning;
DROP TABLE IF EXISTS person;
DROP TABLE IF EXISTS dept;
DROP SEQUENCE IF EXISTS seq_person;

CREATE TABLE dept (
	id BIGINT PRIMARY KEY,
	code VARCHAR(20) NOT NULL,
	name VARCHAR(50) NOT NULL
);

CREATE TABLE person (
	id BIGINT PRIMARY KEY,
	code VARCHAR(20) NOT NULL,
	name VARCHAR(50) NOT NULL,
	gender VARCHAR(1),
	active BOOLEAN,
	salary NUMERIC(12, 2),
	birthday DATE,
	dept_id BIGINT REFERENCES dept (id)
);

CREATE SEQUENCE seq_person START 42;

INSERT INTO dept VALUES (1, 'D01', 'Sales'), (2, 'D02', 'Research');

INSERT INTO person VALUES
	(1, 'P001', 'Alice', '0', TRUE, 5200.50, '1990-03-14', 1),
	(2, 'P002', 'Albert', '1', TRUE, 4800.00, '1985-07-01', 1),
	(3, 'P003', 'Bob', '1', FALSE, 3900.00, '1992-11-23', 2),
	(4, 'P004', 'Alma', '0', TRUE, 6100.00, '1979-01-30', 2),
	(5, 'P005', 'Carol', '0', TRUE, 4500.00, '1995-05-05', 2);

-- One cursor, before the input: the persons of a department.
CREATE OR REPLACE FUNCTION p_dept_persons(OUT persons REFCURSOR, IN p_dept VARCHAR) AS $$
BEGIN
	OPEN persons FOR SELECT p.code, p.name, p.salary FROM person p JOIN dept d ON d.id = p.dept_id
		WHERE d.code = p_dept ORDER BY p.code;
END;
$$ LANGUAGE plpgsql;

-- Two cursors after the input: the persons of a department, then the department itself.
CREATE OR REPLACE FUNCTION p_dept_report(IN p_dept VARCHAR, OUT persons REFCURSOR, OUT depts REFCURSOR) AS $$
BEGIN
	OPEN persons FOR SELECT p.code, p.name, p.salary FROM person p JOIN dept d ON d.id = p.dept_id
		WHERE d.code = p_dept ORDER BY p.code;
	OPEN depts FOR SELECT d.code, d.name FROM dept d WHERE d.code = p_dept;
END;
$$ LANGUAGE plpgsql;

-- A varchar out parameter: the name of a person.
CREATE OR REPLACE FUNCTION p_person_name(IN p_code VARCHAR, OUT p_name VARCHAR) AS $$
BEGIN
	SELECT name INTO p_name FROM person WHERE code = p_code;
END;
$$ LANGUAGE plpgsql;

-- No result: renames a person.
CREATE OR REPLACE FUNCTION p_rename_person(IN p_code VARCHAR, IN p_name VARCHAR) RETURNS VOID AS $$
BEGIN
	UPDATE person SET name = p_name WHERE code = p_code;
END;
$$ LANGUAGE plpgsql;
